package com.lormedex.feizao.live.ui;

/** The argument names of the room's fragments. */
final class BundleKeys {

    private BundleKeys() {
    }

    static String rid() {
        return "rid";
    }

    static String mid() {
        return "mid";
    }

    static String rankType() {
        return "rankType";
    }
}
