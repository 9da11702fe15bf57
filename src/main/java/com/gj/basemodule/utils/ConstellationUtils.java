package com.gj.basemodule.utils;

import com.gj.basemodule.R;

import java.util.Calendar;

/** The sign of the zodiac of a birthday, the year now, for the age; countdown texts. */
public final class ConstellationUtils {

    /** The first day of each month's second sign, January to December. */
    private static final int[] FIRST_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /** The sign each month starts in, January (Capricorn) to December (Sagittarius). */
    private static final int[] SIGNS = {R.string.capricorn, R.string.aquarius, R.string.pisces, R.string.aries,
            R.string.taurus, R.string.gemini, R.string.cancer, R.string.leo, R.string.virgo, R.string.libra,
            R.string.scorpio, R.string.sagittarius};

    private ConstellationUtils() {
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** The string resource of the sign of a month (1 to 12) and day. */
    public static int getConstellation(int month, int day) {
        return day < FIRST_DAYS[month - 1] ? SIGNS[month - 1] : SIGNS[month % 12];
    }

    /**
     * A countdown as seconds and tenths: 5400 ms with digits 0 and "." gives "5.4"; more
     * digits give hundredths.
     */
    public static String formatCountdown(long millis, int digits, String separator) {
        long left = Math.max(0, millis);
        if (digits > 0) {
            return String.format(java.util.Locale.US, "%d%s%02d", left / 1000, separator, left % 1000 / 10);
        }
        return (left / 1000) + separator + (left % 1000 / 100);
    }
}
