/*
 * A rank row binder for the first fan, using the same colour as LiveRankNo1ItemBinder and the
 * rank_fans_score format.
 */
package com.lormedex.feizao.live.itembinder;

import android.app.Activity;

import com.lormedex.feizao.R;

/** The fans rank's first. */
public class LiveFansNo1ItemBinder extends LiveRankItemBinder {

    public LiveFansNo1ItemBinder(Activity activity) {
        super(activity, 0xFFFFC73E, R.string.rank_fans_score);
    }
}
