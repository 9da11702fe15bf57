package com.lormedex.feizao.activities;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.base.BaseFragmentActivity;

/**
 * Shown to a new user after the first login, on the way to the main screen.
 */
public class RecommendFollowingActivity extends BaseFragmentActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RecommendFollowingActivity.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_recommend_following;
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.recommend_btn_enter).setOnClickListener(v -> LoginNavigator.toMain(this));
    }
}
