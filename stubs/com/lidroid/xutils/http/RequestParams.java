/*
 * Stand-in for xUtils 2's RequestParams (HTTP request parameters of the xUtils library, not served
 * by a package registry). Not the real library: it only stores the request headers set on it.
 */
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public RequestParams() {
    }

    /** Sets a header, replacing one of the same name. */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }
}
