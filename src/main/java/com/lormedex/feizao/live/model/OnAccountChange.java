package com.lormedex.feizao.live.model;

/**
 * Socket "onAccountChange": the user's coins changed.
 */
public class OnAccountChange {

    public String uid;
    public String coin;
}
