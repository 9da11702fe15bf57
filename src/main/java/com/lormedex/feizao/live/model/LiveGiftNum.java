package com.lormedex.feizao.live.model;

/**
 * A quick count of the gift panel: how many of a gift, and its label.
 */
public class LiveGiftNum {

    public int num;
    public String tag;
    public String targetPid;
}
