package com.lormedex.feizao.user.model;

/**
 * The few of the user's details a room needs: who, and the coins.
 */
public class UserInfoLite {

    public String id;
    public String nickname;
    public String coin;
}
