package com.umeng.commonsdk;

import android.content.Context;

/** Stand-in for Umeng's common SDK, which can't be had here: it only notes that it was set up. */
public final class UMConfigure {

    private static boolean inited;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        inited = true;
    }
}
