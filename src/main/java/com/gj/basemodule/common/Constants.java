package com.gj.basemodule.common;

public final class Constants {

    /** The id of this app among the maker's apps, sent with every request. */
    public static final String PACKAGE_ID = "1";

    /** The push websocket: host, port, session id, user id. */
    public static final String PUSH_MESSAGE_URL = "ws://%s:%s/push?sid=%s&uid=%s";
    /** The live room's message (and flower) socket: host, port, session, uid, room id, type. */
    public static final String PLAY_MESSAGE_URL = "ws://%s:%s/live?PHPSESSID=%s&uid=%s&rid=%s&type=%s";
    /** The same, asking the server for a new connection in place of an old one. */
    public static final String PUSH_MESSAGE_RE_URL = "ws://%s:%s/push?sid=%s&uid=%s&forceNew=%s";

    private Constants() {
    }
}
