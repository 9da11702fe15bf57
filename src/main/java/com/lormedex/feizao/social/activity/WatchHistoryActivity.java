package com.lormedex.feizao.social.activity;

import android.content.Context;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.SimplePageActivity;

/** The rooms the user watched; what the page holds is not in the first commit. */
public class WatchHistoryActivity extends SimplePageActivity {

    public static void start(Context context) {
        open(context, WatchHistoryActivity.class);
    }

    @Override
    protected int getTitleRes() {
        return R.string.page_watch_history;
    }
}
