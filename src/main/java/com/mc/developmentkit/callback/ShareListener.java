/*
 * A callback that receives the share result as one JSON string.
 */
package com.mc.developmentkit.callback;

/**
 * 第三方分享的接口
 */
public interface ShareListener {
    void shareResult(String resultJson);
}
