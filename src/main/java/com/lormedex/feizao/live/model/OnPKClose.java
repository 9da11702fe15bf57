package com.lormedex.feizao.live.model;

/**
 * Socket "onPKClose": a PK was closed.
 */
public class OnPKClose {

    public String msg;
}
