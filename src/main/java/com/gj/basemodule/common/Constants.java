package com.gj.basemodule.common;

public final class Constants {

    /** The id of this app among the maker's apps, sent with every request. */
    public static final String PACKAGE_ID = "1";

    /** The push websocket: scheme ({@link Consts#getSocketScheme}), host, port, session id, user id. */
    public static final String PUSH_MESSAGE_URL = "%s://%s:%s/push?sid=%s&uid=%s";
    /** The live room's message (and flower) socket: scheme, host, port, session, uid, room id, type. */
    public static final String PLAY_MESSAGE_URL = "%s://%s:%s/live?PHPSESSID=%s&uid=%s&rid=%s&type=%s";
    /** The same, asking the server for a new connection in place of an old one. */
    public static final String PUSH_MESSAGE_RE_URL = "%s://%s:%s/push?sid=%s&uid=%s&forceNew=%s";

    /** The picture of a user's level, by level. */
    public static final String USER_LEVEL_PIX = "file:///android_asset/level/user_%s.png";
    /** The picture of an anchor's level, by level. */
    public static final String USER_ANCHOR_LEVEL_PIX = "file:///android_asset/level/anchor_%s.png";
    /** The login page opened for its result. */
    public static final int REQUEST_CODE_LOGIN = 0x1001;
    /** Report targets, and the server's "true". */
    public static final String COMMON_REPORT_TYPE_USER = "1";
    public static final String COMMON_REPORT_TYPE_ROOM = "2";
    public static final String COMMON_TRUE = "true";
    public static final String COMMON_TRUE_NUM = "1";
    /** The corner radius (dp) of the app's list pictures. */
    public static final int COMMON_DISPLAY_IMAGE_CORNER_2 = 4;

    private Constants() {
    }
}
