package com.gj.basemodule.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.BaseApp;

/**
 * Whether a user is logged in, and the version of the agreement the user accepted. Kept in
 * preferences, so every process and every start reads the same state.
 */
public class LoginState {

    private static final LoginState INSTANCE = new LoginState();
    private static final String KEY_LOGIN = "is_login";
    private static final String KEY_AGREEMENT_VERSION = "agreement_version";

    public boolean isLogin;
    public int agreementVersion;

    public static LoginState getInstance() {
        SharedPreferences preferences = preferences();
        INSTANCE.isLogin = preferences.getBoolean(KEY_LOGIN, false);
        INSTANCE.agreementVersion = preferences.getInt(KEY_AGREEMENT_VERSION, 0);
        return INSTANCE;
    }

    public void setLoggedIn(boolean loggedIn) {
        isLogin = loggedIn;
        preferences().edit().putBoolean(KEY_LOGIN, loggedIn).apply();
    }

    public void setAgreementVersion(int version) {
        agreementVersion = version;
        preferences().edit().putInt(KEY_AGREEMENT_VERSION, version).apply();
    }

    private static SharedPreferences preferences() {
        return BaseApp.appContext.getSharedPreferences("login_state", Context.MODE_MULTI_PROCESS);
    }
}
