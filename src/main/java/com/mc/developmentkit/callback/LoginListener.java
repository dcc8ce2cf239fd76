/*
 * A callback that receives the third-party login result as one JSON string.
 */
package com.mc.developmentkit.callback;

/**
 * 第三方登录的接口
 */
public interface LoginListener {
    void loginResult(String resultJson);
}
