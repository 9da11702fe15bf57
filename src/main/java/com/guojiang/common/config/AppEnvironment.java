package com.guojiang.common.config;

/** The app's flavour: its mode (4 is the social app). */
public final class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public int appMode;

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }
}
