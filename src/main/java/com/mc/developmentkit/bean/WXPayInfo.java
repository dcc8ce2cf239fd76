package com.mc.developmentkit.bean;

/**
 * 微信支付信息
 */
public class WXPayInfo {
    public String appid;  //应用ID
    public String noncestr;  //随机字符串（随机执行码）
    /**
     * The name is spelled packagvalues, and any code that reads it must use that spelling.
     */
    public String packagvalues;  //扩展字段
    public String partnerid;  //商户号
    public String prepayid;  //预支付ID
    public String sign;   //签名
    public String timestamp;  //时间戳
}
