package com.gj.basemodule.common;

import tv.guojiang.core.log.Logger;

/**
 * Operation statistics: events the app counts (page opens, clicks, request timings). Nothing
 * receives them here, so they are written to the log.
 */
public class OperationHelper {

    private static final String TAG = "OperationHelper";

    public static OperationHelper build() {
        return new OperationHelper();
    }

    public void onEvent(String event) {
        Logger.d(TAG, "event " + event);
    }

    public void onEventOpenTime(long millis, String event) {
        Logger.d(TAG, "time " + event + " " + millis + "ms");
    }

    public void onEventHttp(long millis, int code, String path) {
        Logger.d(TAG, "http " + path + " " + code + " " + millis + "ms");
    }

    public void onEvent(String event, String value) {
        Logger.d(TAG, "event " + event + " " + value);
    }

    public void onEventSendGift(long millis, String event, String name) {
        Logger.d(TAG, name + " " + event + " " + millis + "ms");
    }
}
