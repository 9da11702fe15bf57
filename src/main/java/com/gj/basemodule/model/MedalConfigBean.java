package com.gj.basemodule.model;

/** A worn animated medal: its picture and its width to height. */
public class MedalConfigBean {

    public String gifName;
    public float rate = 1;

    public String getGifName() {
        return gifName;
    }

    public float getRate() {
        return rate;
    }
}
