/*
 * Sends Volley requests described by a RequestParam and turns each reply into an object, using a
 * parser class loaded by name. init must run before getRequestData, because the queue is a static
 * field set only there. toServer may rewrite the URL from HttpURL, null-valued headers are
 * dropped, and POST form fields come from a JSONObject. Either the parsed result reaches the
 * listener or a ParseError reaches the error listener.
 */
package com.renrezo.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.renrezo.base.parser.inferface.IParser;
import com.renrezo.base.utils.AppLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求：Volley队列，响应文本交给RequestParam指定的解析器
 */
public class RequestManager {

	private static final String TAG = "RequestManager";

	/**
	 * 替身服务器的地址（如 http://127.0.0.1:8123），设置后所有请求发往这里
	 */
	public static final String SERVER_PROPERTY = "mtia.server";

	/**
	 * Stays null until init is called, and is shared by every sender and by getRequestQueue.
	 */
	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	/**
	 * 发送请求，解析结果交给listener，网络或解析错误交给errorListener；tag为解析器类名，可用cancelAll取消
	 */
	public static void getRequestData(Context context, Response.Listener<Object> listener,
			Response.ErrorListener errorListener, RequestParam param) {
		int method = param.isPost() ? Request.Method.POST : Request.Method.GET;
		String url = toServer(param.getmHttpURL().getUrl());
		AppLog.Logd(TAG, (param.isPost() ? "POST " : "GET ") + url);
		ParserRequest request = new ParserRequest(method, url, param, listener, errorListener);
		// Because the tag is the parser class name, cancelAll with that name cancels every pending
		// request that uses the same parser.
		request.setTag(param.getmParserClassName());
		// Responses are not kept in Volley's cache, so a repeated request goes to the server
		// again.
		request.setShouldCache(false);
		mRequestQueue.add(request);
	}

	/**
	 * 设置了系统属性mtia.server时，用它替换url的scheme+host(+port)，路径和参数不变；未设置时原样返回
	 */
	static String toServer(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		int start = url.indexOf("://");
		// If the property is unset or empty, or the url has no "://", the url is returned
		// unchanged.
		if (server == null || server.length() == 0 || start < 0) {
			return url;
		}
		int end = start + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		String rest = url.substring(end);
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// 空路径即“/”
		return server + (rest.startsWith("/") ? rest : "/" + rest);
	}

	private static class ParserRequest extends Request<Object> {

		private final RequestParam mParam;

		private final Response.Listener<Object> mListener;

		ParserRequest(int method, String url, RequestParam param, Response.Listener<Object> listener,
				Response.ErrorListener errorListener) {
			super(method, url, errorListener);
			mParam = param;
			mListener = listener;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			Map<String, String> headers = new HashMap<String, String>();
			Map<String, String> map = mParam.getmHeadersMap();
			if (map != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					// 值为null的请求头不发送（如未登录时的mt-id、mt-token）
					if (entry.getValue() != null) {
						headers.put(entry.getKey(), entry.getValue());
					}
				}
			}
			return headers;
		}

		/**
		 * POST时把JSONObject的各字段作为表单参数
		 */
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			JSONObject post = mParam.getmPostarams();
			if (post == null) {
				// Returning null means Volley builds no form body.
				return null;
			}
			Map<String, String> params = new HashMap<String, String>();
			Iterator<String> keys = post.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// 值为null的参数发空串，同HttpURL的GET参数
				params.put(key, post.isNull(key) ? "" : post.optString(key));
			}
			return params;
		}

		@Override
		protected Response<Object> parseNetworkResponse(NetworkResponse response) {
			try {
				// Decodes with the charset from the Content-Type header, or UTF-8 when the header
				// names none.
				String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				AppLog.Logd(TAG, json);
				// A new parser is made by reflection for each response, so the class needs a
				// public no-argument constructor and must implement IParser. A missing class or a
				// wrong type ends in the catch below as a ParseError.
				IParser parser = (IParser) Class.forName(mParam.getmParserClassName()).newInstance();
				Object result = parser.fromJson(json);
				// A null from fromJson is how a parser rejects a reply. It is reported as a
				// ParseError that carries the network response.
				if (result == null) {
					return Response.error(new ParseError(response));
				}
				return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
			} catch (Exception e) {
				AppLog.Loge(TAG, "parse failed: " + e);
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(Object response) {
			// Runs on Volley's delivery path, which is the main thread for a queue made by
			// Volley.newRequestQueue.
			mListener.onResponse(response);
		}
	}
}
