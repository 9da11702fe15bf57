package com.lormedex.feizao.social.model;

/** A row of a menu page: its name and icon, its place, and whether it has news. */
public class UserMenu {

    public int position;
    public int strId;
    public int resId;
    public boolean unread;

    public UserMenu(int position, int strId, int resId) {
        this.position = position;
        this.strId = strId;
        this.resId = resId;
    }
}
