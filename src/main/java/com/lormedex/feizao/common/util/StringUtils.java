/*
 * Null-tolerant text checks: isEmpty passes null or zero length, and isBlank also passes text that
 * trims to nothing.
 */
package com.lormedex.feizao.common.util;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Empty, or only white space. */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
