/*
 * A rank row binder for the room's second and third places, using LiveFansNo23ItemBinder's colour
 * with rank_score.
 */
package com.lormedex.feizao.live.itembinder;

import android.app.Activity;

import com.lormedex.feizao.R;

/** The room rank's second and third. */
public class LiveRankNo23ItemBinder extends LiveRankItemBinder {

    public LiveRankNo23ItemBinder(Activity activity) {
        super(activity, 0xFFBBBDF3, R.string.rank_score);
    }
}
