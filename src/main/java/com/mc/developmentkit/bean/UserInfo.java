package com.mc.developmentkit.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "UserInfo")
public class UserInfo {
    //用户是否登陆到服务器内
    @Column(name = "login")
    public int login;
    /**
     * autoGen is false, so id must be set before saving. It is never generated.
     */
    @Column(isId = true, autoGen = false, name = "id")
    public int id;
    @Column(name = "icon")
    public String icon;
    @Column(name = "nickname")
    public String nickname;
    /**
     * Ptb has no Column annotation, so the table does not store it.
     */
    public String Ptb;
}
