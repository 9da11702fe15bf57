package com.lormedex.feizao.live.ui;

import android.app.Activity;

/** Keeps the room's hot-rank entry. */
public class HotRankManager {

    private final Activity activity;

    public HotRankManager(Activity activity) {
        this.activity = activity;
    }
}
