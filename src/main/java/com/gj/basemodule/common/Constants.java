package com.gj.basemodule.common;

public final class Constants {

    /** The id of this app among the maker's apps, sent with every request. */
    public static final String PACKAGE_ID = "1";

    /** The push websocket: host, port, session id, user id. */
    public static final String PUSH_MESSAGE_URL = "ws://%s:%s/push?sid=%s&uid=%s";
    /** The same, asking the server for a new connection in place of an old one. */
    public static final String PUSH_MESSAGE_RE_URL = "ws://%s:%s/push?sid=%s&uid=%s&forceNew=%s";

    /** The level badges: paths under the server's badge folder ({@code usermodel_base}), by level. */
    public static final String USER_LEVEL_PIX = "level/user_%s.png";
    public static final String USER_ANCHOR_LEVEL_PIX = "level/anchor_%s.png";

    private Constants() {
    }
}
