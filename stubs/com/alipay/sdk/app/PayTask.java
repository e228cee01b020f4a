/*
 * Stand-in for the Alipay SDK's PayTask (Alipay payment, a billing service). Not the real SDK: pay()
 * pays nothing and answers "not paid" (resultStatus 4000, payment failed). Only a test's own call to
 * setAnswer may set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String UNPAID = "resultStatus={4000};memo={payment service not available};result={}";

    private static volatile String sAnswer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Blocking call; answers "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo) {
        return sAnswer;
    }

    /** For tests only: the answer of the following pay() calls (null restores UNPAID). */
    public static void setAnswer(String answer) {
        sAnswer = answer == null ? UNPAID : answer;
    }
}
