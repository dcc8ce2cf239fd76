/*
 * A static store of server URLs and app IDs that MCFactory.init fills from a ConstantInfo. The
 * fields are protected so that MCFactory, in the same package, can assign them, while other
 * classes read them through the public getters. Every getter uses the same rule: a non-empty value
 * is returned as it is, and null or "" logs an error and returns "". Callers therefore never
 * receive null, but they must treat "" as not configured.
 */
package com.mc.developmentkit.config;

import android.text.TextUtils;
import android.util.Log;

/**
 * 用于存储第三方的信息
 */
public class MCConstant {
    /**
     * These URL fields start as "", so before init runs the getters take the empty branch. After
     * init they hold whatever ConstantInfo returned, and that may be null.
     */
    protected static String APPTopTusUrl = "";          //顶部轮播图
    protected static String AboutUsUrl = "";            //关于我们
    protected static String UserAliPayUrl = "";         //支付宝支付的Url
    protected static String UserFeedBackUrl = "";       //意见反馈的Url
    protected static String UserForgetPassword = "";    //忘记密码
    protected static String UserGetPhoneCodeUrl = "";   //获取手机验证码
    protected static String UserLoginUrl = "";          //用户登陆
    protected static String UserPhoneRegisterUrl = "";  //手机号注册
    protected static String UserRegisterUrl = "";       //普通账号注册
    protected static String UserThirdLoginUrl = "";     //第三方登录信息提交url
    protected static String UserUpdatePasswordUrl = ""; //修改密码URL
    protected static String UserWFTPayUrl = "";         //微付通支付的Url

    /**
     * These two fields start as null instead of "". TextUtils.isEmpty treats null and "" alike, so
     * the getters behave the same either way.
     */
    protected static String bugOutAppId;            //bug异常统计appid
    protected static String wxAppId;                //微信appid

    /**
     * Example: if init never ran, wxAppId is null, so the call logs an error and returns "". A
     * string of spaces is not empty to TextUtils.isEmpty, so it is returned unchanged.
     */
    public static String getWxAppId() {
        if (!TextUtils.isEmpty(wxAppId)) {
            return wxAppId;
        } else {
            Log.e("微信appid", "微信appid为空");
            return "";
        }
    }

    /**
     * MCFactory.initMc reads this value to get the Bugout app key, so an unset ID reaches Bugout
     * as "".
     */
    public static String getBugOutAppId() {
        if (!TextUtils.isEmpty(bugOutAppId)) {
            return bugOutAppId;
        } else {
            Log.e("bugOutAppId", "bugOutAppId为空");
            return "";
        }
    }

    /**
     * 手机号注册的Url
     */
    public static String getUserPhoneRegisterUrl() {
        // The error is logged on every call for as long as the value stays unset, not just once.
        if (!TextUtils.isEmpty(UserPhoneRegisterUrl)) {
            return UserPhoneRegisterUrl;
        } else {
            Log.e("手机号注册", "Url为空");
            return "";
        }
    }

    /**
     * 普通账号注册的Url
     */
    public static String getUserRegisterUrl() {
        if (!TextUtils.isEmpty(UserRegisterUrl)) {
            return UserRegisterUrl;
        } else {
            Log.e("普通账号注册", "Url为空");
            return "";
        }
    }

    /**
     * 获取手机验证码的Url
     */
    public static String getUserGetPhoneCodeUrl() {
        if (!TextUtils.isEmpty(UserGetPhoneCodeUrl)) {
            return UserGetPhoneCodeUrl;
        } else {
            Log.e("获取手机验证码", "Url为空");
            return "";
        }
    }

    /**
     * 关于我们
     */
    public static String getAboutUsUrl() {
        if (!TextUtils.isEmpty(AboutUsUrl)) {
            return AboutUsUrl;
        } else {
            Log.e("关于我们", "Url为空");
            return "";
        }
    }

    /**
     * 普通登陆的Url
     */
    public static String getUserLoginUrl() {
        if (!TextUtils.isEmpty(UserLoginUrl)) {
            return UserLoginUrl;
        } else {
            Log.e("用户普通登录", "Url为空");
            return "";
        }
    }

    /**
     * 第三方登陆获取到的信息提交到服务器的Url
     */
    public static String getUserThirdLoginUrl() {
        if (!TextUtils.isEmpty(UserThirdLoginUrl)) {
            return UserThirdLoginUrl;
        } else {
            Log.e("第三方登录获取到的信息提交到服务器", "Url为空");
            return "";
        }
    }

    /**
     * 忘记密码
     */
    public static String getUserForgetPassword() {
        if (!TextUtils.isEmpty(UserForgetPassword)) {
            return UserForgetPassword;
        } else {
            Log.e("忘记密码", "Url为空");
            return "";
        }
    }

    /**
     * 支付宝支付
     */
    public static String getUserAliPayUrl() {
        if (!TextUtils.isEmpty(UserAliPayUrl)) {
            return UserAliPayUrl;
        } else {
            Log.e("支付宝支付", "Url为空");
            return "";
        }
    }

    /**
     * 微付通支付
     */
    public static String getUserWFTPayUrl() {
        if (!TextUtils.isEmpty(UserWFTPayUrl)) {
            return UserWFTPayUrl;
        } else {
            Log.e("微付通支付", "Url为空");
            return "";
        }
    }

    /**
     * 更改密码
     */
    public static String getUserUpdatePasswordUrl() {
        if (!TextUtils.isEmpty(UserUpdatePasswordUrl)) {
            return UserUpdatePasswordUrl;
        } else {
            Log.e("修改密码", "Url为空");
            return "";
        }
    }

    /**
     * 意见反馈
     */
    public static String getUserUserFeedBackUrlUrl() {
        // Reads the UserFeedBackUrl field despite the doubled "Url" in the method name.
        if (!TextUtils.isEmpty(UserFeedBackUrl)) {
            return UserFeedBackUrl;
        } else {
            Log.e("意见反馈", "Url为空");
            return "";
        }
    }

    /**
     * 顶部轮播图
     */
    public static String getAPPTopTusUrl() {
        // Same rule as the other getters: null or "" is logged under the tag 轮播图 and returns "".
        if (!TextUtils.isEmpty(APPTopTusUrl)) {
            return APPTopTusUrl;
        } else {
            Log.e("轮播图", "Url为空");
            return "";
        }
    }
}
