/*
 * Three public String fields, each null until assigned.
 */
package com.mc.developmentkit.bean;

public class ThirdLoginInfo {
    public String id;//":"第三方ID" ,
    public String icon;//":"头像地址" ,
    public String nickname;//":"昵称"
}
