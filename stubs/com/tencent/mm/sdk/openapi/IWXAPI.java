/*
 * Stand-in for the WeChat SDK's IWXAPI (WeChat pay, a billing service). Not the real SDK: see
 * WXAPIFactory for what it answers.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** @return whether the request was handed to WeChat */
    boolean sendReq(PayReq req);
}
