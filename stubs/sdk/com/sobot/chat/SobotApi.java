package com.sobot.chat;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Sobot customer-service SDK, which can't be had here: it notes its set-up and
 * counts the service's messages the user has not read; a message arriving ({@link #receiveMessage})
 * sends the SDK's unread-count broadcast.
 */
public final class SobotApi {

    private static String appKey;
    private static int unread;

    private SobotApi() {
    }

    public static void initSobotSDK(Context context, String appKey, String partnerId) {
        SobotApi.appKey = appKey;
    }

    /** How many of the service's messages the user has not read. */
    public static int getUnreadMsg(Context context, String partnerId) {
        return unread;
    }

    /** A message of the service arrives, as the SDK's connection would bring it. */
    public static void receiveMessage(Context context) {
        unread++;
        Intent intent = new Intent("sobot_unreadCountBrocast");
        intent.putExtra("noReadCount", unread);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** The user has read the service's messages. */
    public static void clearUnread() {
        unread = 0;
    }
}
