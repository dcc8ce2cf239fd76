/*
 * Share content held as five public Strings, null until they are assigned.
 */
package com.mc.developmentkit.bean;

public class ShareInfo {

    public String imgUrl;   //图标
    public String title;    //标题
    public String text;     //描述
    public String shareUrl; //分享URL
    public String appName;  //应用名称

    @Override
    public String toString() {
        // imgUrl is printed under the label logoUrl, and appName is not included.
        return "ShareBean{" +
                "logoUrl='" + imgUrl + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                '}';
    }
}
