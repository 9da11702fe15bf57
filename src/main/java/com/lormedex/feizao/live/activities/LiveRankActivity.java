package com.lormedex.feizao.live.activities;

import android.app.Activity;

import com.gj.basemodule.common.WebConstants;
import com.lormedex.feizao.activities.UrlActivity;

/** The room's rank (contribution or fans) opens as its page on the mobile site. */
public final class LiveRankActivity {

    public static final String RANK_URL = "/h5/live/rank";

    private LiveRankActivity() {
    }

    public static void start(Activity activity, int page, String rid, String anchorId) {
        UrlActivity.open(activity, WebConstants.getFullWebMDomain(RANK_URL) + "?rid=" + rid + "&mid=" + anchorId
                + "&type=" + page);
    }
}
