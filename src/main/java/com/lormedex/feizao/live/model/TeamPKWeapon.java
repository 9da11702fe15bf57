package com.lormedex.feizao.live.model;

/**
 * A team PK's weapon, with its throwables.
 */
public class TeamPKWeapon {

    public java.util.List<String> items;
}
