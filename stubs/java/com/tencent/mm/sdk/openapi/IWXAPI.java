/*
 * Stand-in for the old WeChat SDK's IWXAPI (a billing service that no registry here serves).
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);
}
