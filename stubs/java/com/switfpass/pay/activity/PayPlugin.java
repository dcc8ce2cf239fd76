/*
 * Stand-in for SwiftPass' PayPlugin: logs the request it was given and, like a phone
 * without WeChat, pays nothing.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.util.Log;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        Log.i("PayPlugin", "unifiedAppPay " + msg);
    }
}
