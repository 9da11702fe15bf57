package com.lormedex.feizao.live.model;

/**
 * Socket "onPKPublish": the other side's stream of a PK.
 */
public class OnPKPublish {

    public String playUrl;
}
