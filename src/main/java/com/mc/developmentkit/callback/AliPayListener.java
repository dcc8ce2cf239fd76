/*
 * A callback that receives the Alipay payment result as one JSON string.
 */
package com.mc.developmentkit.callback;

/**
 * 支付宝支付的接口
 */
public interface AliPayListener {
    void zfbPayResult(String resultJson);
}
