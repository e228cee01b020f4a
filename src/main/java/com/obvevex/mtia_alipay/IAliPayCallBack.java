package com.obvevex.mtia_alipay;

/**
 * Result of an Alipay payment started by {@link PaymentImpl#pay()}, called on the UI thread.
 */
public interface IAliPayCallBack {

    /** paid */
    void onSuccess();

    /** not paid, or the result is still being confirmed; str is the message to show */
    void onFail(String str);

    /** the payment could not be run (network, system busy); str is the message to show */
    void onError(String str);

    /** the user cancelled */
    void onCancel();
}
