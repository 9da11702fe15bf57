package com.gj.basemodule.model;

/** The offer of a first recharge: whether it shows, and its picture. */
public class FirstCharge {

    public boolean isShow;
    public String imagePrefix;
    public String homeImageName;
}
