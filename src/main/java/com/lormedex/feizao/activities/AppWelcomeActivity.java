package com.lormedex.feizao.activities;

import com.gj.basemodule.login.LoginState;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.http.HttpConfigHelper;

import android.os.Bundle;

/**
 * The launcher: shows the welcome screen for a moment while the app's settings are fetched, then
 * goes on to the main screen, or to the login page when nobody is logged in.
 */
public class AppWelcomeActivity extends BaseFragmentActivity {

    private static final long WELCOME_DURATION = 1500;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        HttpConfigHelper.getInstance().sync(this);
        mHandler.postDelayed(this::goNext, WELCOME_DURATION);
    }

    private void goNext() {
        if (LoginState.getInstance().isLogin) {
            LoginNavigator.toMain(this);
        } else {
            LoginNavigator.toLogin(this, false);
        }
        finish();
    }
}
