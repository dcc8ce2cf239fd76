/*
 * Static share-panel style values that only MCFactory.initShareStyle writes, through protected
 * access within the package. Other code reads them through the getters. Before that call the ints
 * read 0 and sharePosition reads false, and each later call replaces all seven values.
 */
package com.mc.developmentkit.config;

public class ShareStyle {
    protected static int shareBGColor;
    protected static int shareTextColor;
    protected static int shareTextSize;
    protected static int sharePageNum;
    protected static int shareLineNum;
    protected static int shareItemBGColor;
    protected static boolean sharePosition;

    public static int getShareBGColor() {
        return shareBGColor;
    }

    public static int getShareTextColor() {
        return shareTextColor;
    }

    public static int getShareTextSize() {
        return shareTextSize;
    }

    public static int getSharePageNum() {
        return sharePageNum;
    }

    public static int getShareLineNum() {
        return shareLineNum;
    }

    public static int getShareItemBGColor() {
        return shareItemBGColor;
    }

    public static boolean getSharePosition() {
        return sharePosition;
    }
}
