package com.lormedex.feizao.live.model;

/**
 * A gift of the room's gift panel or of the user's backpack.
 */
public class LiveGift {

    public String id;
    public String pid;
    public String name;
    public String img;
    public String description;
    public int type;
    public int price;
    public int num;
    public int scene;
    public int boxType;
    public int selectCount;
    public String pkgItemsetId;
    public boolean isYear;
    public boolean isSelected;
}
