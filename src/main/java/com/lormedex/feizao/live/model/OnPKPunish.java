package com.lormedex.feizao.live.model;

/**
 * Socket "onPkPunish": the PK loser's punishment.
 */
public class OnPKPunish {

    public int type;
    public boolean punishBoom;
    public String msg;
}
