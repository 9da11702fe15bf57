package com.lormedex.feizao.live.model;

/**
 * The user's seat in a team PK.
 */
public class UserSeat {

    public int seat;
}
