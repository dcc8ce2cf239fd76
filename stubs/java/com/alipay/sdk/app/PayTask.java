/*
 * Stand-in for Alipay's PayTask (a billing service that no registry here serves).
 * Nothing is paid: it logs the order and answers as an app without Alipay would,
 * with resultStatus 6001, unless a test sets resultStatus itself.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {
    public static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * Alipay's pay shows a loading view and runs the payment; here showLoading is ignored.
     */
    public String pay(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "pay " + orderInfo);
        return "resultStatus={" + resultStatus + "};memo={未安装支付宝};result={}";
    }
}
