/*
 * One carousel entry.
 */
package com.mc.developmentkit.bean;

public class TopTusInfo {
    public int id;//": 轮播图id,
    public String url;//": 轮播图图片地址,
    public String name;//": 轮播图名称，
    public String wang_url;//": 轮播图网络API
    @Override
    public String toString() {
        // id is printed unquoted; the three Strings are quoted, so a null shows as 'null'.
        return "TopTusInfo{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", wang_url='" + wang_url + '\'' +
                '}';
    }
}
