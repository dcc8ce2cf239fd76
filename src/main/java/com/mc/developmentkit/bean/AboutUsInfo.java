package com.mc.developmentkit.bean;

/**
 * Public string fields only; anything the data lacks stays null.
 */
public class AboutUsInfo {
    public String jianJie;  //简介
    public String qunKey;  //QQ群key
    public String qunNum;  //QQ平台群号
    public String swQunNum;     //商务群号
    public String shanPin;
    public String xyUrl;  //用户协议
    public String appLogo;  //应用logo
    public String kfQQ;   //客服QQ
    public String kfPhone; //客服电话
    public String gNet;   //官方网络
}
