package com.lormedex.feizao.common;

import com.gj.basemodule.common.OperationHelper;

/**
 * Marks the stages of the app's start.
 */
public class AppStartupHelper {

    private static final AppStartupHelper INSTANCE = new AppStartupHelper();

    private boolean loginPageCreated;

    public static AppStartupHelper getInstance() {
        return INSTANCE;
    }

    /** The start has reached the login page. */
    public void onLoginPageCreated() {
        if (!loginPageCreated) {
            loginPageCreated = true;
            OperationHelper.build().onEvent("LoginPageCreated");
        }
    }
}
