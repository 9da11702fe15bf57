/*
 * A titled page on the shared simple page base, opened through its open helper with no extras; the
 * title is the only thing set here.
 */
package com.lormedex.feizao.social.activity;

import android.content.Context;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.SimplePageActivity;

/** The user's videos; this build records none (see AppUtils.isVideoDisabled). */
public class MyVideoListActivity extends SimplePageActivity {

    public static void start(Context context) {
        open(context, MyVideoListActivity.class);
    }

    @Override
    protected int getTitleRes() {
        return R.string.my_videos;
    }
}
