/*
 * An event carrying the socket client whose connection failed, so a receiver can tell which client
 * it concerns.
 */
package com.lormedex.feizao.live.model.event;

import com.lormedex.feizao.websocket.LiveSocketClient;

/** A room socket could not connect. */
public class ConnectWebSocketFailureEvent {

    private final LiveSocketClient engine;

    public ConnectWebSocketFailureEvent(LiveSocketClient engine) {
        this.engine = engine;
    }

    public LiveSocketClient getEngine() {
        return engine;
    }
}
