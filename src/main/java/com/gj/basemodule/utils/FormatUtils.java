package com.gj.basemodule.utils;

public final class FormatUtils {

    private FormatUtils() {
    }

    /** The pattern with the value filled in. */
    public static String format(String pattern, String value) {
        return String.format(pattern, value);
    }
}
