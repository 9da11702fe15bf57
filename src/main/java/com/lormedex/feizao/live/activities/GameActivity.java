package com.lormedex.feizao.live.activities;

import android.app.Activity;

import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.live.model.LiveGame;

/** A room game opened full screen: its page. */
public final class GameActivity {

    private GameActivity() {
    }

    public static void start(Activity activity, LiveGame game) {
        UrlActivity.open(activity, game.url);
    }
}
