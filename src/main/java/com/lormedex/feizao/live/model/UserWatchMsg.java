package com.lormedex.feizao.live.model;

/**
 * The message a viewer gets after watching a while.
 */
public class UserWatchMsg {

    public String msg;
    public int time;
}
