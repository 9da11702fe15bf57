package com.sobot.chat;

import android.content.Context;

/** Stand-in for the Sobot customer-service SDK, which can't be had here: it only notes its set-up. */
public final class SobotApi {

    private static String appKey;

    private SobotApi() {
    }

    public static void initSobotSDK(Context context, String appKey, String partnerId) {
        SobotApi.appKey = appKey;
    }
}
