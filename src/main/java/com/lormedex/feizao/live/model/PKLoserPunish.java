package com.lormedex.feizao.live.model;

/**
 * The PK loser's punishment.
 */
public class PKLoserPunish {

    public String msg;
}
