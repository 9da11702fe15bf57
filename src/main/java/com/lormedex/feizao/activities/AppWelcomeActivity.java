package com.lormedex.feizao.activities;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;

import android.os.Bundle;

/**
 * The launcher: shows the welcome screen for a moment, then goes on to the main screen.
 */
public class AppWelcomeActivity extends BaseFragmentActivity {

    private static final long WELCOME_DURATION = 1500;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mHandler.postDelayed(this::goNext, WELCOME_DURATION);
    }

    private void goNext() {
        CalMainActivity.start(this);
        finish();
    }
}
