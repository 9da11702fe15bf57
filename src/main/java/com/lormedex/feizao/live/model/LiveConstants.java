package com.lormedex.feizao.live.model;

/** Values the room's messages carry. */
public final class LiveConstants {
    /** A system message's jumpKey that opens a user's card. */
    public static final String SYSTEM_MSG_TYPE_USER = "user";

    private LiveConstants() {
    }
}
