package com.guojiang.base.config;

/** Which of the maker's app variants this is; 0, the plain one, here. */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public int appType;

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}
