package com.lormedex.feizao.live.model;

/**
 * Socket "onPkPunish": the PK loser's punishment.
 */
public class OnPKPunish {

    public int type;
    /** The punishment's animation. */
    public String punishBoom;
    public String msg;
}
