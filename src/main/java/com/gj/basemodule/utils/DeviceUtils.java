/*
 * Reports the device from Build's static fields: the maker and model joined by one space, and the
 * Android release string.
 */
package com.gj.basemodule.utils;

import android.os.Build;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
