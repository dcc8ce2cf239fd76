/*
 * A plain id and name pair; id defaults to 0.
 */
package com.mc.developmentkit.bean;

public class LinkAgeInfo {
    public int id;//":"省市ID" ,
    public String name;//":"省市名"
}
