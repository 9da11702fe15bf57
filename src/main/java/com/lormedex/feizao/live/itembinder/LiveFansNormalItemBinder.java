/*
 * A rank row binder for the remaining fans; colour 0 gives the place a fully transparent
 * background, and scores use rank_fans_score.
 */
package com.lormedex.feizao.live.itembinder;

import android.app.Activity;

import com.lormedex.feizao.R;

/** The fans rank's fourth on. */
public class LiveFansNormalItemBinder extends LiveRankItemBinder {

    public LiveFansNormalItemBinder(Activity activity) {
        super(activity, 0, R.string.rank_fans_score);
    }
}
