/*
 * Reads the width in pixels from the display metrics of the context's resources.
 */
package com.gj.basemodule.utils;

import android.content.Context;

/** The screen's size. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
