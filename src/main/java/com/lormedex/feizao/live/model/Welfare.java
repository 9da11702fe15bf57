package com.lormedex.feizao.live.model;

/** The room's welfare entry: its page. */
public class Welfare {
    private String jumpUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }
}
