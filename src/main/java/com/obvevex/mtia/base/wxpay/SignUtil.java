package com.obvevex.mtia.base.wxpay;

import android.text.TextUtils;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * WeChat pay (v2) signing and the unified order call.
 */
public class SignUtil {

	/**
	 * Fields of the unified order, sorted by name ("sign" is not among them).
	 */
	public static SortedMap<String, String> orderParams(PayMessage message) {
		// TreeMap orders the keys by String order, which the signed text depends on. Null values
		// are allowed here and dropped when joined.
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("appid", message.getAppid());
		params.put("mch_id", message.getMch_id());
		params.put("nonce_str", message.getNonce_str());
		params.put("body", message.getBody());
		params.put("attach", message.getAttach());
		params.put("out_trade_no", message.getOut_trade_no());
		params.put("total_fee", String.valueOf(message.getTotal_fee()));
		params.put("spbill_create_ip", message.getSpbill_create_ip());
		params.put("notify_url", message.getNotify_url());
		params.put("trade_type", message.getTrade_type());
		return params;
	}

	/**
	 * Fields of the client pay request, sorted by name ("paySign" is not among them).
	 */
	public static SortedMap<String, String> payParams(PayRequest request) {
		SortedMap<String, String> params = new TreeMap<String, String>();
		params.put("appId", request.getAppId());
		params.put("timeStamp", request.getTimeStamp());
		params.put("nonceStr", request.getNonceStr());
		// This value is never empty, so package is always part of the signed text.
		params.put("package", "prepay_id=" + request.getPrepayId());
		params.put("signType", request.getSignType());
		return params;
	}

	/**
	 * k1=v1&k2=v2... in key order; empty values and the "sign" field are left out.
	 */
	public static String sortedMapToSortedParams(SortedMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// The "sign" check lets a map that already holds the signature (as toXml builds) be
			// joined without signing it.
			if (TextUtils.isEmpty(entry.getValue()) || "sign".equals(entry.getKey())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	/**
	 * MD5 of params + "&key=" + apiKey, upper-case hex.
	 */
	public static String sign(String params, String apiKey) {
		// For example, "a=1&b=2" with key K hashes "a=1&b=2&key=K".
		String text = params + "&key=" + apiKey;
		try {
			return MD5.getMessageDigest(text.getBytes("UTF-8")).toUpperCase();
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Posts the order as XML to url (blocking) and reads the XML answer. A failed call gives
	 * return_code FAIL and no prepay_id. With the system property "mtia.server" set, the call goes
	 * to that host, as the app's other requests do (RequestManager).
	 */
	public static OrderResult createOrder(String url, PayMessage message) {
		Map<String, String> result = new HashMap<String, String>();
		HttpURLConnection conn = null;
		String server = System.getProperty("mtia.server");
		if (!TextUtils.isEmpty(server) && url.indexOf("://") > 0) {
			int path = url.indexOf('/', url.indexOf("://") + 3);
			url = server + (path < 0 ? "/" : url.substring(path));
		}
		try {
			byte[] body = toXml(message).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// A 4xx or 5xx body is read from the error stream, which may be null.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					answer.write(buffer, 0, n);
				}
				in.close();
			}
			parseXml(answer.toString("UTF-8"), result);
			// A root element with no children still counts as a failure and records the HTTP
			// status.
			if (result.isEmpty()) {
				result.put("return_code", "FAIL");
				result.put("return_msg", "HTTP " + conn.getResponseCode());
			}
		} catch (Exception e) {
			// Clearing drops any fields parsed before the error, so only the failure remains.
			result.clear();
			result.put("return_code", "FAIL");
			result.put("return_msg", String.valueOf(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return new OrderResult(result);
	}

	private static String toXml(PayMessage message) {
		SortedMap<String, String> params = orderParams(message);
		params.put("sign", message.getSign());
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Values are skipped on the same rule as in sortedMapToSortedParams, so the XML
			// carries exactly the signed fields plus sign.
			if (TextUtils.isEmpty(entry.getValue())) {
				continue;
			}
			sb.append('<').append(entry.getKey()).append('>').append(escape(entry.getValue()))
					.append("</").append(entry.getKey()).append('>');
		}
		return sb.append("</xml>").toString();
	}

	private static String escape(String value) {
		// Only &, < and > are escaped; element text needs no quote escaping.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Puts each child element of the root (<xml>) into result. */
	private static void parseXml(String xml, Map<String, String> result) throws Exception {
		Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				// Only direct children of the root are read. A repeated name keeps its last value.
				result.put(node.getNodeName(), node.getTextContent().trim());
			}
		}
	}
}
