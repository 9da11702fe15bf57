package com.guojiang.base.config;

/**
 * The build's look: this build is theme 9 (the two-column home grid, the nearby list), and the
 * plain app variant (appType 0).
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public int themeType = 9;
    public int appType;

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}
