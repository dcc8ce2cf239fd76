/*
 * Distinct int codes from 0 to 7, one for each page-switch effect. Because each value is unique, a
 * switch over them has no overlapping cases.
 */
package com.mc.developmentkit.config;

public class EffectConstants {

    public static final int ACCORDTION_EFFECT = 0;// 手风琴
    public static final int CUBE_EFFECT = 1;// 立方体
    public static final int DEFAULT_EFFECT = 2;// 默认特效
    public static final int DEPTH_PAGE_EFFECT = 3; // 层深
    public static final int IN_RIGHT_DOWN_EFFECT = 4;// 底部滚入
    public static final int IN_RIGHT_UP_EFFECT = 5;// 右方入上
    public static final int ROTATE_EFFECT = 6; // 旋转
    public static final int ZOOM_OUT_PAGE_EFFECT = 7; // 缩放


}
