// Stand-in for Alipay's PayTask (billing): no payment is made here, so pay() answers unpaid, with
// the result string of a payment the user cancelled (resultStatus 6001). Only a test's own call to
// answerForTest may set another answer; the app never calls it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "resultStatus={6001};memo={操作已经取消。};result={}";
    private static String answerForTest = null;

    public PayTask(Activity activity) {
    }

    /** Test hook: the result string later payments answer; null restores the cancelled answer. */
    public static void answerForTest(String result) {
        answerForTest = result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        String answer = answerForTest;
        return answer != null ? answer : CANCELLED;
    }
}
