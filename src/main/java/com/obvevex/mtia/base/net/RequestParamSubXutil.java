/*
 * Builds xUtils request parameters with a fixed client header of android and the stored user token
 * as the token header, read when the object is constructed.
 */
package com.obvevex.mtia.base.net;

import com.renrezo.MiratorApplication;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.lidroid.xutils.http.RequestParams;

/**
 * 
 * xUtils 请求参数，统一添加 client 和 token 请求头。
 */
public class RequestParamSubXutil extends RequestParams {

    public RequestParamSubXutil() {
        super();
        setHeader();
    }

    private void setHeader() {
        setHeader("client", "android");
        // The application singleton supplies the context, so callers pass none.
        String token = SharePreferenceUtils.getInstance(MiratorApplication.getInstance().getApplicationContext()).getUserInfoToken();
        setHeader("token", token);
    }

}
