package com.lormedex.feizao.live.model;

import java.util.List;

/** The user's backpack: its gifts by item set, and whether a new one came. */
public class LivePackage {
    public int packageItemsetNum;
    public boolean hasNewPkgGift;
    public List<LiveGift> packageItemsets;
}
