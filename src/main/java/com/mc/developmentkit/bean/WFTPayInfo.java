/*
 * An appId and tokenId pair, both null until assigned.
 */
package com.mc.developmentkit.bean;

public class WFTPayInfo {
    public String appId;//": "微付通返回的appid",
    public String tokenId;//": "微付通返回的tokenid"
}
