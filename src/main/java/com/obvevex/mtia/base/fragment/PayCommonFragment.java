/*
 * Submits an order to the server and, once the server accepts it, starts an Alipay or WeChat
 * payment for that order. onCommitOrder saves the amount, product name, callback and payment type
 * in fields. It then has the subclass fill the URL with order parameters and sends the request
 * through RequestManager. The success listener reads the order number from the result and chooses
 * the payment path from the saved type, so these fields must be set before the response arrives.
 * Pending order requests are cancelled in onStop.
 */
package com.obvevex.mtia.base.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.bean.ResultInfo;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.base.wxpay.WXPaymentImpl;
import com.obvevex.mtia.bean.MyOrder;
import com.obvevex.mtia.util.SharePreferenceUtils;
import com.obvevex.mtia_alipay.IAliPayCallBack;
import com.obvevex.mtia_alipay.PaymentImpl;

/**
 * @Description：抽象的Fragment，支付宝支付和微信支付 ，订单信息由子类组装好，支付相关信息放在本抽象类中，
 *                  <b>当做 {@link CommonFragment#requestData()} 处理， 不需要子类实现 {@link CommonFragment#requestData()}</b>
 * 
 */
public abstract class PayCommonFragment extends CommonFragment {

    /**
     * 调用 {@link PayCommonFragment#onCommitOrder(int, String, String, PayCallBack)}回调接口
     * 
     * @Description：提供 onCommitOrder 调用后的回调。
     * 
     */
    public interface PayCallBack {
        /**
         * 未调起支付之前失败，会调用 {@link PayCommonFragment#createMyReqErrorListener()}，
         * {@link PayCommonFragment#createMyReqSuccessListener()}。支付之后失败有自己的回调，支付之后成功，这个回调执行，支付之后失败，不会执行这个回调
         */
        public void onPaySuccess();
    }

    /**
     * Set on each onCommitOrder call and read later by the Alipay success callback. It may be
     * null, which that callback checks before calling it.
     */
    private PayCallBack mPayCallBack;
    /** 金额，主要提供支付宝支付的金额 */
    private String      mPayMoney;

    /** 类型，0支付宝支付， 1微信支付 */
    private int         TYPE     = 0;
    /**
     * 订单号
     */
    private String      mOrderId;
    /** 商品名称 */
    private String      mProductName;

    /**
     * 当做 {@link CommonFragment#requestData()} 处理， 不需要子类实现这个方法
     */
    @Override
    public void requestData() {

    }

    /**
     * 提交订单，成功后开始支付
     * 
     * @param type
     *            类型 ，0支付宝支付， 1微信支付
     * @param payMoney
     *            支付金额
     * @param productName
     *            商品名称
     * @param callBack
     *            回调的接口 可以为null
     */
    protected void onCommitOrder(int type, String payMoney, String productName, PayCallBack callBack) {
        AppLog.Logd("ccs", "Taking Order request data");
        // Shows the loading state; both response listeners hide it again when the request
        // finishes.
        showUIDialogState(true);
        mPayMoney = payMoney;
        mProductName = productName;
        mPayCallBack = callBack;
        // These fields outlive this call because the listeners run asynchronously and read them
        // when the server answers, so a second call before then overwrites the first order's
        // values.
        TYPE = type;
        // RequestParamSub attaches the stored user id and token as headers.
        RequestParam mRequestParam = new RequestParamSub(getActivity());
        HttpURL mHttpURL = new HttpURL();
        mHttpURL.setmBaseUrl("https://api.paydemo.example/message/firm");
        // The subclass adds its order parameters to mHttpURL. The returned string is only tested
        // for emptiness and is not passed on; the request is built from mHttpURL.
        String httpParams = onEncapleOrderInfo(mHttpURL);
        // A null or empty return shows a toast and sends no request.
        if (TextUtils.isEmpty(httpParams)) {
            SmartToast.showText("请开发者组装订单信息 在 onEncapleOrderInfo 方法中");
            return;
        }
        mRequestParam.setmHttpURL(mHttpURL);
        // The request layer uses this class name to parse the response, and onStop passes the same
        // string to cancelAll.
        mRequestParam.setmParserClassName(CommitOrderParser.class.getName());

        // New listener objects are created for each call, and the response is delivered to one of
        // them.
        RequestManager.getRequestData(getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(),
                mRequestParam);
    }

    /**
     * 封装提交订单信息，在需要继承的类中提交订单的的应该调用 这个方法
     * 
     * @return 订单信息，为空时不提交订单
     */
    public abstract String onEncapleOrderInfo(HttpURL mHttpURL);

    /**
     * 提交订单成功的回调，成功后按类型开始支付
     * 
     * @return
     */
    private Response.Listener<Object> createMyReqSuccessListener() {
        return new Response.Listener<Object>() {

            @Override
            public void onResponse(Object response) {
                showUIDialogState(false);
                // The dialog is hidden first, and the method returns early if the fragment has
                // lost its activity, because both payment paths need getActivity().
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // A response that is not a ResultInfo is ignored once the dialog is hidden.
                if (response instanceof ResultInfo) {
                    ResultInfo resultInfo = (ResultInfo) response;
                    // Code 0 means the order was accepted. The result object is cast to MyOrder,
                    // so the parser must produce one, and its order number is kept in mOrderId for
                    // the payment step.
                    if (resultInfo.getmCode() == 0) {
                        MyOrder mOrderInfo = (MyOrder) resultInfo.getObject();
                        mOrderId = mOrderInfo.getOrderNum();
                        // TYPE 0 takes the Alipay path; any other value, not only 1, takes the
                        // WeChat path.
                        if (TYPE == 0) {
                            onPay_ZFB();
                        } else {
                            onPay_WEIXIN();
                        }
                    } else {
                        // A non-zero code shows the server's data text as the message.
                        SmartToast.showText(resultInfo.getmData());
                    }
                    return;
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only hides the loading state; no message is shown for a network failure.
                showUIDialogState(false);
                if (getActivity() == null || isDetached()) {
                    return;
                }

            }
        };
    }

    /**
     * 微信支付
     */
    private void onPay_WEIXIN() {
        String orderId = mOrderId;
        String productName = mProductName;
        String SpayMoney =  mPayMoney;

        // This path passes no callback to WXPaymentImpl, so mPayCallBack is not invoked here.
        WXPaymentImpl paymentImpl = new WXPaymentImpl(getActivity(), orderId, SpayMoney, productName);
        paymentImpl.onPay();
    }

    /**
     * 支付宝支付
     */
    private void onPay_ZFB() {

        // This address goes to PaymentImpl together with the order details.
        String url_backall = "http://api.paydemo.example/common/alipay";

        // The stored nickname prefixes the order body. For example, nickname N and product P give
        // the body "N购买P".
        String userName = SharePreferenceUtils.getInstance(getActivity()).getUserInfo().getNickname();
        String orderId = mOrderId;
        String bodyTitle = mProductName;
        String bodyContent = userName + "购买" + mProductName;
        String bodyPrice = mPayMoney;
        PaymentImpl paymentImpl = new PaymentImpl(getActivity(), orderId, bodyTitle, bodyContent, bodyPrice,
                url_backall, new IAliPayCallBack() {
                    @Override
                    public void onSuccess() {
                        // The toast appears only while attached, but the caller's callback below
                        // runs either way, so it must not assume a live view.
                        if (getActivity() != null && !isDetached()) {
                            SmartToast.showText(R.string.alipay_success_promt);
                        }
                        if (mPayCallBack != null) {
                            mPayCallBack.onPaySuccess();
                        }
                    }

                    // Failure, error and cancel only show a message; mPayCallBack is not called
                    // for any of them.
                    @Override
                    public void onFail(String str) {
                        if (getActivity() != null && !isDetached()) {
                            SmartToast.showText(str);
                        }
                    }

                    @Override
                    public void onError(String str) {
                        if (getActivity() != null && !isDetached()) {
                            SmartToast.showText(str);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (getActivity() != null && !isDetached()) {
                            SmartToast.showText(R.string.alipay_cancel_promt);
                        }
                    }

                });
        // Starts the Alipay flow; the outcome arrives through the callbacks above.
        paymentImpl.pay();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels queued Volley requests tagged with the parser class name, the same string given
        // to setmParserClassName in onCommitOrder.
        RequestManager.getRequestQueue().cancelAll(CommitOrderParser.class.getName());
    }

}
