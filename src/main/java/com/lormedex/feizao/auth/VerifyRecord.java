/*
 * Keeps one boolean per mobile in a private SharedPreferences file, keyed by the number itself; a
 * mobile that was never set reads as false.
 */
package com.lormedex.feizao.auth;

import android.content.Context;

import com.gj.basemodule.BaseApp;

/**
 * The mobiles verified by a code on this device.
 */
public final class VerifyRecord {

    private VerifyRecord() {
    }

    public static boolean isVerified(String mobile) {
        return preferences().getBoolean(mobile, false);
    }

    public static void setVerified(String mobile) {
        // apply() writes to disk in the background, and isVerified sees the new value at once.
        preferences().edit().putBoolean(mobile, true).apply();
    }

    private static android.content.SharedPreferences preferences() {
        return BaseApp.appContext.getSharedPreferences("verified_mobiles", Context.MODE_PRIVATE);
    }
}
