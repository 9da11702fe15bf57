package com.umeng.analytics;

import android.content.Context;

import tv.guojiang.core.log.Logger;

/** Stand-in for Umeng analytics, which can't be had here: events go to the log. */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Logger.d("MobclickAgent", "event " + eventId);
    }
}
