package com.gj.basemodule.utils;

import android.content.Context;

/** The app's plain preferences, by key (the same store as SharedPreferenceUtils). */
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    public static String getString(Context context, String key) {
        return SharedPreferenceUtils.getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferenceUtils.putString(context, key, value);
    }
}
