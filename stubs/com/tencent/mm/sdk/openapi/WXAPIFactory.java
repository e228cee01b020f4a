/*
 * Stand-in for the WeChat SDK's WXAPIFactory (WeChat pay, a billing service). Not the real SDK:
 * registerApp succeeds, sendReq is never handed to WeChat (returns false), so nothing is paid and no
 * pay result ever comes back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi();
    }

    private static class StandInApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(PayReq req) {
            return false;
        }
    }
}
