package com.gj.basemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.BaseApp;
import com.google.gson.Gson;

/**
 * The app's settings: those the server hands out ({@code /app/getConfig}, stored by
 * {@link #update}) and the last login on this device. Kept in preferences and read anew on each
 * {@link #getInstance}.
 */
public class AppConfig {

    private static final Gson GSON = new Gson();
    private static final String KEY_CONFIG = "config";

    /** Whether the QQ and WeChat logins are offered, when {@link #status} is 1. */
    public static class LoginPlatform {
        public boolean qq;
        public boolean wx;
    }

    // From the server.
    public boolean showVisitor;
    /** 1: the agreement is a checkbox on the login page. */
    public int agreementType;
    /** The version of the current agreement; a newer one must be accepted again. */
    public int agreementVersion;
    public boolean jiguangLogin;
    public boolean autoPopOneLogin;
    public int status;
    public LoginPlatform login;
    public boolean smsLogin;
    public boolean isShowVerify;
    /** Seconds between the prompts to bind a mobile; -1: never. */
    public int mobileBindAlertInterval = -1;
    /** Whether a new user is shown users to follow. */
    public boolean showRecommend;
    /** Seconds a ban in a room lasts. */
    public int banTime;
    public String wpAnimation;
    public String wallPaper;
    public String wpVideo;
    public String wpVideoFrame;
    public String wpVideoMd5;
    /** The kind of app the server serves this one as; 9 has its own menu rows. */
    public int appType;
    /** Whether the daily sign-in is offered. */
    public boolean showSign;
    /** Where the badge pictures (levels, fans medals) are. */
    public String usermodel_base;
    /** The version of the store's goods; a newer one than the user saw marks the store "new". */
    public int shopVersion;
    /** 2: the home list shows no banner. */
    public int showBanner;
    /** 2: the main tabs in the other order, with no live badges on nearby users. */
    public int tabOrder;

    // Of this device.
    /** -1: none; 1 QQ, 2 WeChat, 3 Weibo, 4 Huawei, 5 phone and password, 6 one-click, 7 OPPO, 70 phone page. */
    public transient int lastLoginUserPlatform = -1;
    public transient String lastLoginName;
    public transient String lastLoginSecret;
    public transient String lastLoginUserAvatar;
    public transient String lastLoginUserNickname;
    /** The anchor's room menu shows a red dot on these until they are opened. */
    public transient boolean isShowPkPoint;
    public transient boolean isHostShowRecordPoint;
    public transient boolean isShowPushQualityPoint;
    public transient int lastShopVersion;

    public static AppConfig getInstance() {
        SharedPreferences preferences = preferences();
        AppConfig config = GSON.fromJson(preferences.getString(KEY_CONFIG, "{}"), AppConfig.class);
        config.lastLoginUserPlatform = preferences.getInt("lastLoginUserPlatform", -1);
        config.lastLoginName = preferences.getString("lastLoginName", null);
        config.lastLoginSecret = preferences.getString("lastLoginSecret", null);
        config.lastLoginUserAvatar = preferences.getString("lastLoginUserAvatar", null);
        config.lastLoginUserNickname = preferences.getString("lastLoginUserNickname", null);
        config.isShowPkPoint = preferences.getBoolean("isShowPkPoint", true);
        config.isHostShowRecordPoint = preferences.getBoolean("isHostShowRecordPoint", true);
        config.isShowPushQualityPoint = preferences.getBoolean("isShowPushQualityPoint", true);
        config.lastShopVersion = preferences.getInt("lastShopVersion", 0);
        return config;
    }

    /** Stores the settings the server handed out (its JSON). */
    public static void update(String serverConfig) {
        preferences().edit().putString(KEY_CONFIG, serverConfig).apply();
    }

    public void updateLastLoginUserPlatform(int platform) {
        lastLoginUserPlatform = platform;
        preferences().edit().putInt("lastLoginUserPlatform", platform).apply();
    }

    /** The account a platform-5 login replays. */
    public void updateLastLoginAccount(String name, String secret) {
        lastLoginName = name;
        lastLoginSecret = secret;
        preferences().edit().putString("lastLoginName", name).putString("lastLoginSecret", secret).apply();
    }

    public void updateLastLoginUserNickname(String nickname) {
        lastLoginUserNickname = nickname;
        preferences().edit().putString("lastLoginUserNickname", nickname).apply();
    }

    public void updateLastLoginUserAvatar(String avatar) {
        lastLoginUserAvatar = avatar;
        preferences().edit().putString("lastLoginUserAvatar", avatar).apply();
    }

    public void updateIsPkPoint(boolean show) {
        isShowPkPoint = show;
        preferences().edit().putBoolean("isShowPkPoint", show).apply();
    }

    public void updateIsHostRecordPoint(boolean show) {
        isHostShowRecordPoint = show;
        preferences().edit().putBoolean("isHostShowRecordPoint", show).apply();
    }

    public void updateIsShowPushQuality(boolean show) {
        isShowPushQualityPoint = show;
        preferences().edit().putBoolean("isShowPushQualityPoint", show).apply();
    }

    public boolean hasNewShop() {
        return shopVersion > lastShopVersion;
    }

    /** The user has seen the store's current goods. */
    public void updateLastShopVersionStatus() {
        lastShopVersion = shopVersion;
        preferences().edit().putInt("lastShopVersion", shopVersion).apply();
    }

    private static SharedPreferences preferences() {
        return BaseApp.appContext.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }
}
