package com.mc.developmentkit.bean;

/**
 * Holds the Alipay order request result. All four values are strings.
 */
public class ZFBPayInfo {
    public String orderInfo;//": "订单信息", 支付宝返回值
    public String orderSign;//": "ASCII码",
    public String md5Sign;//": "加签",
    public String outTradeNo;//": "商户订单号"
}
