package com.gj.basemodule.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.gj.basemodule.BaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The logged-in user's info as the server gives it ({@code /user/getMyInfo}), and what the app
 * keeps about the user. Kept in preferences and read anew on each {@link #getInstance}.
 */
public class UserInfoConfig {

    private static final Gson GSON = new Gson();
    private static final String KEY_INFO = "info";

    public String id;
    public String nickname;
    public String headPic;
    /** The user's coin balance. */
    public String coin;
    /** This is the user's first login: a new account. */
    public boolean isFirstLogin;
    /** A mobile is bound to the account. */
    public boolean recordMobile;
    /** The user's number as shown, its label and colour. */
    public String beautyId;
    public String fuidText;
    public String fuidColor;
    public String signature;
    /** "yyyy-MM-dd". */
    public String birthday = "";
    /** 1 male, 2 female. */
    public int sex;
    public int level;
    public int moderatorLevel;
    /** 2 or 5: an anchor. */
    public int type;
    public String verifyInfo;
    public String fansMedal;
    public MedalConfigBean gifMedal;
    public String vip;
    /** What is left to take out of the income, or null when the user has none. */
    public String incomeAvailable;
    public int fansNum;
    public int attentionNum;
    public int guardNum;
    public FirstCharge encourageFirstRechargeInfo;
    public String headPicFrame;
    public String headPicFrameEffect;
    /** The ideal type the user describes. */
    public String partner;
    public java.util.List<Tag> character;
    public java.util.List<Tag> interest;
    /** How much of the profile is filled in, in percent. */
    public int full;
    /** The sex can be changed once. */
    public boolean canEditSex;
    /** The user closed the mobile-binding prompt of the "me" page. */
    public transient boolean isHideBindPhone;
    /** When the sign-in dialog last showed by itself, in milliseconds. */
    public transient long lastAutoShowLiveSignTime;
    /** The account's deletion is pending: it is frozen until undone. */
    public boolean isFrozen;
    /** The coin balance under which the room offers a recharge. */
    public String lowCoin;
    /** Enters rooms without the entrance line. */
    public boolean lowkeyEnter;
    /** A new user's gifts last until then (ms). */
    public long beginnerDeadline;
    /** The room's hints shown once: the games entry, the chat panel, the broadcast card. */
    public transient boolean isOpenGame2;
    public transient boolean isReadLiveChat;
    public transient boolean isShowUseBroadcast;
    /** A room to enter once logged in, if any. */
    public transient String enterRoom;
    /** The last time the mobile-binding prompt counted from, in seconds. */
    public transient long mLastLauchTimes;
    /** The room games the user has opened, by type, comma-separated. */
    public transient String readGames;
    /** The anchor's camera: beauty levels (0 to 9) and the filter chosen. */
    public transient int txWhiteLevel;
    public transient int txBeautyLevel;
    public transient float txBigEyeLevel;
    public transient float txFaceLevel;
    public transient int txFilter;

    public static UserInfoConfig getInstance() {
        SharedPreferences preferences = preferences();
        UserInfoConfig info = GSON.fromJson(preferences.getString(KEY_INFO, "{}"), UserInfoConfig.class);
        info.mLastLauchTimes = preferences.getLong("mLastLauchTimes", 0);
        info.readGames = preferences.getString("readGames", "");
        info.txWhiteLevel = preferences.getInt("txWhiteLevel", 0);
        info.txBeautyLevel = preferences.getInt("txBeautyLevel", 0);
        info.txBigEyeLevel = preferences.getFloat("txBigEyeLevel", 0);
        info.txFaceLevel = preferences.getFloat("txFaceLevel", 0);
        info.txFilter = preferences.getInt("txFilter", 0);
        info.isOpenGame2 = preferences.getBoolean("isOpenGame2", false);
        info.isReadLiveChat = preferences.getBoolean("isReadLiveChat", false);
        info.isShowUseBroadcast = preferences.getBoolean("isShowUseBroadcast", false);
        info.isHideBindPhone = preferences.getBoolean("isHideBindPhone", false);
        info.lastAutoShowLiveSignTime = preferences.getLong("lastAutoShowLiveSignTime", 0);
        return info;
    }

    /** Stores the info the server gave. */
    public static void update(UserInfoConfig info) {
        preferences().edit().putString(KEY_INFO, GSON.toJson(info)).apply();
    }

    /** Forgets the user. */
    public static void logout() {
        preferences().edit().clear().apply();
    }

    public void updateUserId(String id) {
        this.id = id;
        update(this);
    }

    public void updateCoin(String coin) {
        this.coin = coin;
        update(this);
    }

    /** Takes each item as the info field of its name. */
    public void updateFromMap(Map<String, String> map) {
        JsonObject info = GSON.toJsonTree(this).getAsJsonObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            info.addProperty(entry.getKey(), entry.getValue());
        }
        update(GSON.fromJson(info, UserInfoConfig.class));
    }

    public boolean isVerifyed() {
        return verifyInfo != null && !verifyInfo.isEmpty();
    }

    public void updateIsHideBindPhone(boolean hide) {
        isHideBindPhone = hide;
        preferences().edit().putBoolean("isHideBindPhone", hide).apply();
    }

    public void updateLastAutoShowLiveSignTime(long time) {
        lastAutoShowLiveSignTime = time;
        preferences().edit().putLong("lastAutoShowLiveSignTime", time).apply();
    }

    public void updateLaunchTime(long seconds) {
        mLastLauchTimes = seconds;
        preferences().edit().putLong("mLastLauchTimes", seconds).apply();
    }

    public void updateReadGame(String type) {
        readGames = readGames == null || readGames.isEmpty() ? type : readGames + "," + type;
        preferences().edit().putString("readGames", readGames).apply();
    }

    /** Keeps the camera's beauty levels. */
    public void updateTxLevels(int white, int beauty, float bigEye, float face) {
        txWhiteLevel = white;
        txBeautyLevel = beauty;
        txBigEyeLevel = bigEye;
        txFaceLevel = face;
        preferences().edit().putInt("txWhiteLevel", white).putInt("txBeautyLevel", beauty)
                .putFloat("txBigEyeLevel", bigEye).putFloat("txFaceLevel", face).apply();
    }

    public void updateTxFilter(int filter) {
        txFilter = filter;
        preferences().edit().putInt("txFilter", filter).apply();
    }

    public void updateIsOpenGame(boolean value) {
        isOpenGame2 = value;
        preferences().edit().putBoolean("isOpenGame2", value).apply();
    }

    public void updateIsReadLiveChat(boolean value) {
        isReadLiveChat = value;
        preferences().edit().putBoolean("isReadLiveChat", value).apply();
    }

    public void updateIsShowUseBroadcast(boolean value) {
        isShowUseBroadcast = value;
        preferences().edit().putBoolean("isShowUseBroadcast", value).apply();
    }

    private static SharedPreferences preferences() {
        return BaseApp.appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }
}
