package com.lormedex.feizao.fansmedal.activity;

import android.content.Context;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.SimplePageActivity;

/** The user's fans medals; what the page holds is not in the first commit. */
public class UserFansMedalActivity extends SimplePageActivity {

    public static void start(Context context) {
        open(context, UserFansMedalActivity.class);
    }

    @Override
    protected int getTitleRes() {
        return R.string.page_fans_medal;
    }
}
