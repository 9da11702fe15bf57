/*
 * Tells whether the device maker is Huawei, in any letter case.
 */
package com.lormedex.feizao.ui.util;

import android.os.Build;

public final class RomUtil {

    private RomUtil() {
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
