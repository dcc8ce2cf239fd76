/*
 * Stand-in for SwiftPass' MainApplication constants (a billing service that no registry here serves).
 */
package com.switfpass.pay;

public class MainApplication {
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
