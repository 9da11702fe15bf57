package com.gj.basemodule.utils;

import android.os.Build;

public final class SystemUtils {

    private SystemUtils() {
    }

    /** The app's name and version, then the system's. */
    public static String getUserAgent() {
        return "Feizao/" + AppUtils.getVersionName() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
