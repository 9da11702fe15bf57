package com.lormedex.feizao.common.launch;

/**
 * When the app started, for the time it takes to open its first page; 0 once reported.
 */
public class LaunchTimer {

    private static final LaunchTimer INSTANCE = new LaunchTimer();

    public long startTime;

    public static LaunchTimer getInstance() {
        return INSTANCE;
    }

    public void reset() {
        startTime = 0;
    }
}
