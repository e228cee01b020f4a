/*
 * Broadcast receiver that, on any intent it receives, creates a WeChat API instance for the
 * configured app id and registers that id with the SDK.
 */
package com.obvevex.mtia.base.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WXConstants.WXPAY_APP_ID);
		api.registerApp(WXConstants.WXPAY_APP_ID);
	}
}
