package com.gj.basemodule.utils;

import java.util.Locale;

/** Time formats. */
public final class ConstellationUtils {

    private ConstellationUtils() {
    }

    /**
     * A countdown as seconds and tenths: 5400 ms with digits 0 and "." gives "5.4"; more
     * digits give hundredths.
     */
    public static String formatCountdown(long millis, int digits, String separator) {
        long left = Math.max(0, millis);
        if (digits > 0) {
            return String.format(Locale.US, "%d%s%02d", left / 1000, separator, left % 1000 / 10);
        }
        return (left / 1000) + separator + (left % 1000 / 100);
    }
}
