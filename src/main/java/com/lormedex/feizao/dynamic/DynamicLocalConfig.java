/*
 * Caches a few client-side settings in memory and persists them to the private SharedPreferences
 * file c_local_cfg. They are which strategy windows have been shown, a notification time, the
 * channel's highest moment id and, per logged-in user, a local highest moment id. load reads the
 * shown-window map, the notification time and the max id, then sets loaded; getters call it
 * lazily, while setters write both the field and the preference with apply. The per-user ids are
 * read on demand and cached in a map keyed by UserInfoConfig's current id, so switching accounts
 * picks up a different stored value.
 */
package com.lormedex.feizao.dynamic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import tv.guojiang.core.util.ResourceUtils;

/**
 * 客户端本地的配置信息
 */

public class DynamicLocalConfig {

    public static final String STRATEGY_WINDOW_SHOW_KEY = "StrategyWindowShow560";

    /**
     * 是否加载过本地存储
     */
    private boolean loaded;

    /**
     * 攻略悬浮窗已显示
     */
    private Map<String, Boolean> strategyWindowShows;

    /**
     * 通知时间
     */
    private long notificationTime;

    /**
     * 动态频道的最大的动态id
     */
    private long maxDynamicId;

    /**
     * 按用户id保存的本地最大动态id
     */
    private Map<String,Long> maxLocalDynamicIds;

    /**
     * Double-checked lazy singleton; the volatile instance field keeps another thread from seeing
     * a half-built object.
     */
    public static DynamicLocalConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new DynamicLocalConfig();
                }
            }
        }
        return instance;
    }

    private static volatile DynamicLocalConfig instance;

    private DynamicLocalConfig() {
    }

    /**
     * Loads on first use. A key that was never recorded, or a map that was never stored, reads as
     * false.
     */
    public boolean isStrategyWindowShown(String key) {
        if (loaded) {
            if (strategyWindowShows != null && strategyWindowShows.containsKey(key)) {
                return strategyWindowShows.get(key);
            }
        } else {
            load();
            if (strategyWindowShows != null && strategyWindowShows.containsKey(key)) {
                return strategyWindowShows.get(key);
            }
        }
        return false;
    }

    public long getNotificationTime() {
        if (loaded) {
            return notificationTime;
        }
        // notificationTime stays 0 until something has been stored.
        load();
        return notificationTime;
    }

    public void setNotificationTime(long notificationTime) {
        this.notificationTime = notificationTime;
        ResourceUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE).edit()
                .putLong("notification_time", this.notificationTime).apply();
    }

    /**
     * 获取最大的动态id
     */
    public long getMaxDynamicId() {
        // A positive cached value wins without touching preferences. A value of 0 counts as
        // unknown: while load has not run, the stored value is read; after load, the cached 0 is
        // returned as is.
        if (maxDynamicId > 0) {
            return maxDynamicId;
        }
        if (!loaded) {
            this.maxDynamicId = ResourceUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE).getLong("max_dynamic_id", 0);
        }
        return maxDynamicId;
    }

    /**
     * 获取当前用户的最大本地动态id
     */
    public long getMaxLocalDynamicId() {
        // The cache is keyed by the current user's id, read on every call, so each account has its
        // own entry. A miss reads max_local_dynamic_id_ plus that id, defaulting to 0, and caches
        // the result.
        if (maxLocalDynamicIds !=null && maxLocalDynamicIds.containsKey(UserInfoConfig.getInstance().id)) {
            return maxLocalDynamicIds.get(UserInfoConfig.getInstance().id);
        }
        if(maxLocalDynamicIds == null){
            maxLocalDynamicIds = new HashMap<>();
        }
        long  maxLocalDynamicId =  ResourceUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE).getLong("max_local_dynamic_id_"+UserInfoConfig.getInstance().id, 0);
        maxLocalDynamicIds.put(UserInfoConfig.getInstance().id,maxLocalDynamicId);
        return maxLocalDynamicId;
    }

    /**
     * 设置最大的动态id
     */
    public void setMaxDynamicId(long maxDynamicId) {
        // Memory is updated before the asynchronous apply, so later getters see the new value at
        // once.
        this.maxDynamicId = maxDynamicId;
        ResourceUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE).edit()
                .putLong("max_dynamic_id", this.maxDynamicId).apply();
    }

    /**
     * 设置当前用户的最大本地动态id
     */
    public void setMaxLocalDynamicId(long maxLocalDynamicId) {
        if(maxLocalDynamicIds == null){
            maxLocalDynamicIds = new HashMap<>();
        }
        maxLocalDynamicIds.put(UserInfoConfig.getInstance().id,maxLocalDynamicId);
        ResourceUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE).edit()
                .putLong("max_local_dynamic_id_"+UserInfoConfig.getInstance().id, maxLocalDynamicId).apply();
    }

    public void setStrategyWindowShown(String key) {
        // Loading first keeps the keys stored earlier; without it the map written below would hold
        // only this key and replace the stored ones.
        if (!loaded) {
            load();
        }
        if (strategyWindowShows == null) {
            strategyWindowShows = new HashMap<>();
        }
        strategyWindowShows.put(key, true);
        // The whole map is written back as a JSON string under strategy_window_show_str, the key
        // that load parses with a Map<String, Boolean> type token.
        ResourceUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE).edit()
                .putString("strategy_window_show_str", new Gson().toJson(strategyWindowShows)).apply();
    }

    // ==========================================
    // Common
    // ==========================================

    private void load() {
        SharedPreferences sharedPreferences = ResourceUtils.getContext().getSharedPreferences("c_local_cfg", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString("strategy_window_show_str", null);
        if (!TextUtils.isEmpty(str)) {
            strategyWindowShows = new Gson().fromJson(str, new TypeToken<Map<String, Boolean>>() {
            }.getType());
        }
        // Missing entries default to 0.
        this.notificationTime = sharedPreferences.getLong("notification_time", 0);
        this.maxDynamicId = sharedPreferences.getLong("max_dynamic_id", 0);
        // Set last, so if parsing above throws, the next getter calls load again.
        loaded = true;
    }
}
