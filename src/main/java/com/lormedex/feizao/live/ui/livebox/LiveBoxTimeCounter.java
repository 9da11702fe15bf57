package com.lormedex.feizao.live.ui.livebox;

import android.os.SystemClock;

/**
 * Counts the seconds since it started, for the box queue's countdowns.
 */
class LiveBoxTimeCounter {

    private long startedAt = -1;

    boolean isRunning() {
        return startedAt >= 0;
    }

    void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    void stop() {
        startedAt = -1;
    }

    /** Whole seconds since start, 0 when stopped. */
    long getElapsedTime() {
        return isRunning() ? (SystemClock.elapsedRealtime() - startedAt) / 1000 : 0;
    }
}
