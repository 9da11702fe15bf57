/*
 * A rank row binder for the second and third fans, using LiveRankNo23ItemBinder's colour and the
 * rank_fans_score format.
 */
package com.lormedex.feizao.live.itembinder;

import android.app.Activity;

import com.lormedex.feizao.R;

/** The fans rank's second and third. */
public class LiveFansNo23ItemBinder extends LiveRankItemBinder {

    public LiveFansNo23ItemBinder(Activity activity) {
        super(activity, 0xFFBBBDF3, R.string.rank_fans_score);
    }
}
