package com.lormedex.feizao.live.model;

/**
 * Socket "onUserLevelUp": a user's new level.
 */
public class UserLevelUpBean {

    public String uid;
    public int level;
}
