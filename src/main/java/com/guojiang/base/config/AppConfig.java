package com.guojiang.base.config;

/**
 * The build's look: this build is theme 9 (the two-column home grid, the nearby list).
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public int themeType = 9;

    public static AppConfig getInstance() {
        return INSTANCE;
    }
}
