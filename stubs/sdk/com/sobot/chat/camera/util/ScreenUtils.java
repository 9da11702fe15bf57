package com.sobot.chat.camera.util;

import android.content.Context;

/** Stand-in for the Sobot SDK's screen helper, which can't be had here. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
