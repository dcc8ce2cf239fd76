/*
 * Stand-in for SwiftPass' RequestMsg.
 */
package com.switfpass.pay.bean;

/**
 * Holds the three values set on it; toString prints them.
 */
public class RequestMsg {
    private String tokenId;
    private String appId;
    private String tradeType;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    @Override
    public String toString() {
        return "tokenId=" + tokenId + " appId=" + appId + " tradeType=" + tradeType;
    }
}
