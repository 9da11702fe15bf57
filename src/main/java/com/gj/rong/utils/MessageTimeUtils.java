/*
 * Decides whether a chat time is shown and how: a gap test between two message times, and formats
 * that drop the date when a time falls on today in the default time zone.
 */
package com.gj.rong.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** How chat times read: the time today, the date before. */
public final class MessageTimeUtils {

    private MessageTimeUtils() {
    }

    public static boolean isTimeGapExceeded(long time, long previous, int gapMs) {
        // The difference is absolute, so order does not matter; with a 300000 ms gap, 300001 ms
        // apart is exceeded and exactly 300000 is not.
        return Math.abs(time - previous) > gapMs;
    }

    public static String formatMessageTime(long time, Context context) {
        return format(time, isToday(time) ? "HH:mm" : "MM-dd HH:mm");
    }

    public static String formatConversationTime(long time, Context context) {
        // Zero or negative times give an empty string.
        return time <= 0 ? "" : format(time, isToday(time) ? "HH:mm" : "MM-dd");
    }

    private static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Both year and day of year must match; the day of year alone would also match the same
        // date a year earlier.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
