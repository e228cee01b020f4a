/*
 * pay() packs the fixed partner and seller and the constructor's order fields into one key="value"
 * string. The worker thread's answer is reduced to its resultStatus value, and onResult then makes
 * exactly one IAliPayCallBack call. Each call to pay() starts its own thread and shares only the
 * final fields.
 */
package com.obvevex.mtia_alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.obvevex.mtia.R;

/**
 * Alipay payment of one order: builds the order info, runs the pay call off the UI thread and
 * reports the result to {@link IAliPayCallBack} on the UI thread.
 */
public class PaymentImpl {

    /** merchant (partner) id and seller account, placeholders like WXConstants */
    public static final String PARTNER = "YOUR_ALIPAY_PARTNER";
    public static final String SELLER  = "YOUR_ALIPAY_SELLER";

    private final Activity        mActivity;
    private final String          mOrderId;
    private final String          mSubject;
    private final String          mBody;
    private final String          mPrice;
    private final String          mNotifyUrl;
    private final IAliPayCallBack mCallBack;

    /**
     * @param price
     *            amount in yuan, as text
     */
    public PaymentImpl(Activity activity, String orderId, String subject, String body, String price,
            String notifyUrl, IAliPayCallBack callBack) {
        mActivity = activity;
        mOrderId = orderId;
        mSubject = subject;
        mBody = body;
        mPrice = price;
        mNotifyUrl = notifyUrl;
        mCallBack = callBack;
    }

    public void pay() {
        // The order string is built on the calling thread before the worker starts; only the
        // blocking pay call runs off it.
        final String orderInfo = getOrderInfo();
        new Thread(new Runnable() {

            @Override
            public void run() {
                String result;
                try {
                    result = new PayTask(mActivity).pay(orderInfo);
                } catch (Exception e) {
                    result = null;
                }
                final String status = getResultStatus(result);
                // The callbacks and the string lookups in onResult run on the UI thread, so
                // callers may update views inside them.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onResult(status);
                    }
                });
            }
        }).start();
    }

    /** key="value" pairs joined by & */
    private String getOrderInfo() {
        StringBuilder sb = new StringBuilder();
        // Values are inserted as given between double quotes, so order id A1 becomes
        // out_trade_no="A1"; the last three pairs are fixed.
        sb.append("partner=\"").append(PARTNER).append("\"");
        sb.append("&seller_id=\"").append(SELLER).append("\"");
        sb.append("&out_trade_no=\"").append(mOrderId).append("\"");
        sb.append("&subject=\"").append(mSubject).append("\"");
        sb.append("&body=\"").append(mBody).append("\"");
        sb.append("&total_fee=\"").append(mPrice).append("\"");
        sb.append("&notify_url=\"").append(mNotifyUrl).append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        return sb.toString();
    }

    /** the value of resultStatus={...} in the answer, null when there is none */
    private static String getResultStatus(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // The answer is split on semicolons, and the first part shaped like resultStatus={...}
        // wins: resultStatus={6001};memo={} gives 6001. If no part has that shape, the result is
        // null.
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        return null;
    }

    private void onResult(String status) {
        // Statuses are compared as strings. Null, from an empty answer or a failed call, goes to
        // onError with the busy message, and any other unlisted status goes to onFail.
        if ("9000".equals(status)) {
            mCallBack.onSuccess();
        } else if ("8000".equals(status)) {
            // still being confirmed: not paid yet
            mCallBack.onFail(mActivity.getString(R.string.alipay_confirmation));
        } else if ("6001".equals(status)) {
            mCallBack.onCancel();
        } else if ("6002".equals(status)) {
            mCallBack.onError(mActivity.getString(R.string.network_error));
        } else if (status == null) {
            mCallBack.onError(mActivity.getString(R.string.xitong_fanmang));
        } else {
            mCallBack.onFail(mActivity.getString(R.string.alipay_fail));
        }
    }
}
