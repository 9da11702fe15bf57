package com.lormedex.feizao.common;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Input on pages that take a password.
 */
public final class InputHelper {

    private InputHelper() {
    }

    /** The page shrinks above the keyboard, so its button stays in reach. */
    public static void setup(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** A password of letters and digits, with at least one of each. */
    public static boolean isValidPassword(String password) {
        return password.matches("[A-Za-z0-9]+") && password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
    }
}
