package com.gj.basemodule.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.BaseApp;

import java.util.Map;

/**
 * The user's info as the app last heard it, kept in preferences.
 */
public class UserInfoConfig {

    private static final String PREFS = "user_info";
    private static final String KEY_COIN = "coin";

    private static UserInfoConfig instance;

    /** The user's coin balance. */
    public String coin;

    private UserInfoConfig() {
        load();
    }

    public static synchronized UserInfoConfig getInstance() {
        if (instance == null) {
            instance = new UserInfoConfig();
        }
        return instance;
    }

    public void updateCoin(String coin) {
        this.coin = coin;
        prefs().edit().putString(KEY_COIN, coin).apply();
    }

    /** Stores each item under its name, then reads the fields again. */
    public void updateFromMap(Map<String, String> map) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
        load();
    }

    private void load() {
        coin = prefs().getString(KEY_COIN, null);
    }

    private static SharedPreferences prefs() {
        return BaseApp.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
