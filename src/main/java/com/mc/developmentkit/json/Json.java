/*
 * Turns server replies into bean objects. Every public parser goes through data(), which accepts a
 * reply only when its top-level status is 1 and then returns that same object. Fields are
 * therefore read from the top level, beside status. A missing key gives an empty string from
 * optString and 0 from optInt rather than an error. A rejected or unparsable reply is logged under
 * the given tag, toasted, and turned into null, or into false for DNSJudge.
 */
package com.mc.developmentkit.json;

import android.app.Activity;
import android.util.Log;

import com.mc.developmentkit.bean.AboutUsInfo;
import com.mc.developmentkit.bean.UserInfo;
import com.mc.developmentkit.bean.WFTPayInfo;
import com.mc.developmentkit.bean.WXPayInfo;
import com.mc.developmentkit.bean.ZFBPayInfo;
import com.mc.developmentkit.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 解析服务器返回的数据：status 为 1 时取出数据，否则提示服务器的 msg 并返回空
 */
public class Json {

    /**
     * 关于我们
     */
    public static AboutUsInfo aboutUs(String json) {
        JSONObject obj = data("关于我们", json);
        if (obj == null) return null;
        AboutUsInfo info = new AboutUsInfo();
        info.jianJie = obj.optString("jianJie");
        info.qunKey = obj.optString("qunKey");
        info.qunNum = obj.optString("qunNum");
        info.swQunNum = obj.optString("swQunNum");
        info.shanPin = obj.optString("shanPin");
        info.xyUrl = obj.optString("xyUrl");
        info.appLogo = obj.optString("appLogo");
        info.kfQQ = obj.optString("kfQQ");
        info.kfPhone = obj.optString("kfPhone");
        info.gNet = obj.optString("gNet");
        return info;
    }

    /**
     * 用户登录（普通登录和第三方登录）
     */
    public static UserInfo DNSLogin(String tag, String json) {
        // tag only labels the log line on failure, which lets normal and third-party login share
        // this parser.
        JSONObject obj = data(tag, json);
        if (obj == null) return null;
        UserInfo userInfo = new UserInfo();
        userInfo.id = obj.optInt("id");
        userInfo.login = obj.optInt("login");
        userInfo.icon = obj.optString("icon");
        userInfo.nickname = obj.optString("nickname");
        return userInfo;
    }

    /**
     * 只判断请求是否成功
     */
    public static boolean DNSJudge(String tag, String json) {
        return data(tag, json) != null;
    }

    /**
     * 微信支付订单
     */
    public static WXPayInfo DNSWXPay(String json) {
        JSONObject obj = data("微信支付", json);
        if (obj == null) return null;
        WXPayInfo info = new WXPayInfo();
        info.appid = obj.optString("appid");
        info.noncestr = obj.optString("noncestr");
        // The server key is "package", and its value lands in the packagvalues field.
        info.packagvalues = obj.optString("package");
        info.partnerid = obj.optString("partnerid");
        info.prepayid = obj.optString("prepayid");
        info.sign = obj.optString("sign");
        info.timestamp = obj.optString("timestamp");
        return info;
    }

    /**
     * 威富通支付订单
     */
    public static WFTPayInfo DNSWFTPay(String json) {
        JSONObject obj = data("威富通支付", json);
        if (obj == null) return null;
        WFTPayInfo info = new WFTPayInfo();
        info.appId = obj.optString("appid");
        info.tokenId = obj.optString("token_id");
        return info;
    }

    /**
     * 支付宝支付订单
     */
    public static ZFBPayInfo DNSZFBPay(Activity activity, String json) {
        JSONObject obj = data("支付宝支付", json);
        if (obj == null) return null;
        ZFBPayInfo info = new ZFBPayInfo();
        info.orderInfo = obj.optString("orderInfo");
        info.orderSign = obj.optString("orderSign");
        info.md5Sign = obj.optString("md5Sign");
        info.outTradeNo = obj.optString("outTradeNo");
        return info;
    }

    /**
     * Examples: {"status":1,"qunNum":"123"} is returned as is. {"status":0,"msg":"x"} logs and
     * toasts x, then gives null. A reply with no status reads as 0 and is rejected with an empty
     * msg. Text that is not JSON, such as an HTML page, throws and ends in the parse-error toast.
     */
    private static JSONObject data(String tag, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // optInt also converts a numeric string, so "status":"1" is accepted as well.
            if (obj.optInt("status") == 1) {
                return obj;
            }
            Log.e(tag, obj.optString("msg"));
            ToastUtil.showToast(obj.optString("msg"));
        } catch (Exception e) {
            Log.e(tag, "解析异常：" + e.toString());
            ToastUtil.showToast("数据解析异常");
        }
        return null;
    }
}
