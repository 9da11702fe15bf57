package com.lormedex.feizao.live.model;

/**
 * Socket "onPKFail": a PK could not start.
 */
public class OnPKFail {

    public String msg;
}
