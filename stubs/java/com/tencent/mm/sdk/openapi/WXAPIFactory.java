/*
 * Stand-in for the old WeChat SDK's WXAPIFactory. The IWXAPI it makes logs each request,
 * field for field, and answers as a phone without WeChat does: nothing is sent or paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                Log.i("WXAPI", "registerApp " + appId);
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.i("WXAPI", "sendReq appId=" + req.appId + " partnerId=" + req.partnerId
                        + " prepayId=" + req.prepayId + " nonceStr=" + req.nonceStr + " timeStamp=" + req.timeStamp
                        + " packageValue=" + req.packageValue + " sign=" + req.sign);
                return false;
            }
        };
    }
}
