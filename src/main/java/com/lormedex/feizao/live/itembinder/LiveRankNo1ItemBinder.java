/*
 * A rank row binder for the room's first place, using the same colour as LiveFansNo1ItemBinder
 * with the rank_score format.
 */
package com.lormedex.feizao.live.itembinder;

import android.app.Activity;

import com.lormedex.feizao.R;

/** The room rank's first. */
public class LiveRankNo1ItemBinder extends LiveRankItemBinder {

    public LiveRankNo1ItemBinder(Activity activity) {
        super(activity, 0xFFFFC73E, R.string.rank_score);
    }
}
