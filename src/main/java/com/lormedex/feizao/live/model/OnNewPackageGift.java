package com.lormedex.feizao.live.model;

/**
 * Socket "onNewPkgGift": a new gift in the user's backpack.
 */
public class OnNewPackageGift {

    public String giftId;
    public int num;
}
