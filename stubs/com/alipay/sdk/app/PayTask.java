/*
 * Stand-in for the Alipay SDK's PayTask (Alipay payment, a billing service). Not the real SDK: pay()
 * pays nothing and answers "not paid" (resultStatus 4000, payment failed). Only a test's own call to
 * setAnswer may set another answer. When that answer is a payment (resultStatus 9000), it first
 * sends the order's notify_url the notice Alipay's server would send (out_trade_no, total_fee,
 * trade_status TRADE_SUCCESS, form-encoded POST), to the host named by the system property
 * "mtia.server" when that is set, as the app's requests do.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String UNPAID = "resultStatus={4000};memo={payment service not available};result={}";

    private static volatile String sAnswer = UNPAID;

    /**
     * The activity is ignored here; Alipay's PayTask shows its payment pages over it.
     */
    public PayTask(Activity activity) {
    }

    /** Blocking call; answers "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo) {
        String answer = sAnswer;
        if (answer.startsWith("resultStatus={9000}")) {
            notifyPaid(orderInfo);
        }
        return answer;
    }

    /** For tests only: the answer of the following pay() calls (null restores UNPAID). */
    public static void setAnswer(String answer) {
        sAnswer = answer == null ? UNPAID : answer;
    }

    private static void notifyPaid(String orderInfo) {
        Map<String, String> order = new HashMap<String, String>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
            }
        }
        String url = order.get("notify_url");
        String server = System.getProperty("mtia.server");
        if (url == null) {
            return;
        }
        if (server != null && !server.isEmpty() && url.indexOf("://") > 0) {
            int path = url.indexOf('/', url.indexOf("://") + 3);
            url = server + (path < 0 ? "/" : url.substring(path));
        }
        try {
            String body = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(order.get("total_fee"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            conn.getResponseCode();
            conn.disconnect();
        } catch (Exception e) {
            // as with Alipay, a notice that does not arrive leaves the order unpaid
        }
    }
}
