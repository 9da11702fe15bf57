/*
 * A rank row binder for the room's remaining places; colour 0 leaves the place background
 * transparent, and scores use rank_score.
 */
package com.lormedex.feizao.live.itembinder;

import android.app.Activity;

import com.lormedex.feizao.R;

/** The room rank's fourth on. */
public class LiveRankNormalItemBinder extends LiveRankItemBinder {

    public LiveRankNormalItemBinder(Activity activity) {
        super(activity, 0, R.string.rank_score);
    }
}
