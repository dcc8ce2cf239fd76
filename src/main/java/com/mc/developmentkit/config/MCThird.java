/*
 * Share platform names. Each value equals its field name, for example QQ holds "QQ". The fields
 * are public static but not final, so any code can reassign them, and every later reader sees the
 * change.
 */
package com.mc.developmentkit.config;

public class MCThird {

    public static String Wechat = "Wechat";
    public static String WechatFavorite = "WechatFavorite";
    public static String WechatMoments = "WechatMoments";
    public static String AlipayMoments = "AlipayMoments";
    public static String QQ = "QQ";
    public static String KaiXin = "KaiXin";
    public static String Douban = "Douban";
    public static String Facebook = "Facebook";
    public static String SinaWeibo = "SinaWeibo";
    public static String TencentWeibo = "TencentWeibo";
    public static String Twitter = "Twitter";
    public static String QZone = "QZone";
    public static String Renren="Renren";
    public static String ShortMessage = "ShortMessage";
    public static String Email = "Email";
    public static String Alipay = "Alipay";
}
