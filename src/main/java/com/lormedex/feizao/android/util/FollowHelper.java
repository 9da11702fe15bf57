package com.lormedex.feizao.android.util;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/** A follow went through: the screens showing follows hear it. */
public final class FollowHelper {

    /** Posted on the default bus after a follow. */
    public static class FollowEvent {
    }

    private FollowHelper() {
    }

    public static void onFollowSuccess(Context context) {
        EventBus.getDefault().post(new FollowEvent());
    }
}
