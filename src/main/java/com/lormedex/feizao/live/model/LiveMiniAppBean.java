package com.lormedex.feizao.live.model;

/**
 * The mini program a room is shared as: its id and page.
 */
public class LiveMiniAppBean {

    public String userName;
    public String path;
}
