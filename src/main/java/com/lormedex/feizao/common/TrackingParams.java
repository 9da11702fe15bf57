package com.lormedex.feizao.common;

/**
 * The "via" a room is opened with: the list it was opened from ("rec" the home list, "loc" the
 * nearby list), for the server's statistics.
 */
public final class TrackingParams {

    private TrackingParams() {
    }

    public static String get(String source) {
        return source;
    }

    public static String buildVia(String source) {
        return get(source);
    }
}
