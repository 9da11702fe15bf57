/*
 * Stores strings in the private preferences file "sp_utils", which is apart from the "app_prefs"
 * file of SharedPreferenceUtils.
 */
package com.gj.basemodule.utils;

import android.content.Context;

/**
 * Small string settings of the app, in one preferences file.
 */
public final class SpUtils {

    private SpUtils() {
    }

    public static String getString(Context context, String key) {
        // A missing key reads as null here, unlike SharedPreferenceUtils, which gives an empty
        // string.
        return context.getSharedPreferences("sp_utils", Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences("sp_utils", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
