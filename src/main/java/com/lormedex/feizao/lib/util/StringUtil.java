/*
 * Null-safe emptiness check: null and zero-length text count as empty, while a string of spaces
 * does not.
 */
package com.lormedex.feizao.lib.util;

/** Text checks. */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
