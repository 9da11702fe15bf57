package com.lormedex.feizao.websocket.live;

/**
 * The room's message socket opened or closed (told on the main thread).
 */
public interface LiveWebSocketListener {

    void onSocketOpen();

    /** @param stopFlag 1 when the close came from this side */
    void onSocketClose(int code, String msg, int stopFlag);
}
