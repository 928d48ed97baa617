// Stand-in for UnionPay's UPPayAssistEx (billing): no payment is made here, so startPay() answers
// unpaid: the calling activity gets, on the main thread, the activity result of a payment the user
// cancelled (extra pay_result "cancel"). Only a test's own call to answerForTest may set another
// pay_result; the app never calls it.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    private static final int REQUEST_CODE = 10;
    private static String answerForTest = null;

    /** Test hook: the pay_result later payments answer; null restores "cancel". */
    public static void answerForTest(String payResult) {
        answerForTest = payResult;
    }

    public static void startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
        final String payResult = answerForTest != null ? answerForTest : "cancel";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent().putExtra("pay_result", payResult);
                try {
                    // onActivityResult is protected: reach it as the system does when a result returns
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, REQUEST_CODE, Activity.RESULT_CANCELED, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
