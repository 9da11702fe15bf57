package com.lormedex.feizao.fansmedal.model;

/**
 * A fans medal: the anchor (mid) it belongs to and its picture.
 */
public class FansMedalBean {

    public String mid;
    public String medalPic;
    public String medalName;
    public int level;
}
