package com.lormedex.feizao.websocket.live;

/**
 * The flower socket's events (told on the main thread).
 */
public interface LiveSocketCallback {

    void onSocketOpen();

    /** A frame other than a flower: its errno, text, command and resource id. */
    void onMessage(String code, String messageText, String method, String resId);

    void onSocketClose(int code, String errorMsg, int retryCount);

    /** Someone in the room sent a flower. */
    void onSendFlower();
}
