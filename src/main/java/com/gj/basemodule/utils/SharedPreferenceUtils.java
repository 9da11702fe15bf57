/*
 * Reads and writes strings in the private preferences file "app_prefs", one key per call.
 */
package com.gj.basemodule.utils;

import android.content.Context;

/** The app's plain preferences, by key. */
public final class SharedPreferenceUtils {

    private static final String NAME = "app_prefs";

    private SharedPreferenceUtils() {
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes the file in the background, reporting no
        // failure.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
