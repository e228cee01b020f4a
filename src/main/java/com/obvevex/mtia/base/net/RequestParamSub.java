/*
 * Builds request parameters that carry the signed-in user's id and token as the mt-id and mt-token
 * headers, read from stored preferences.
 */
package com.obvevex.mtia.base.net;

import android.content.Context;

import com.renrezo.net.RequestParam;
import com.obvevex.mtia.util.SharePreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 请求参数，统一添加 mt-id 和 mt-token 请求头。
 */
public class RequestParamSub extends RequestParam {

    public RequestParamSub(Context mContext) {
        super();
        setHeaders(mContext);
    }

    private void setHeaders(Context mContext) {
        Map<String, String> map = new HashMap<String, String>();
        // The values are read once, when the object is constructed, so a token that changes later
        // is not seen by an existing instance. The application context is used for the lookup.
        String uid = SharePreferenceUtils.getInstance(mContext.getApplicationContext()).getUserInfoUID();
        map.put("mt-id", uid);
        String token = SharePreferenceUtils.getInstance(mContext.getApplicationContext()).getUserInfoToken();
        map.put("mt-token", token);
        setmHeadersMap(map);
    }

}
