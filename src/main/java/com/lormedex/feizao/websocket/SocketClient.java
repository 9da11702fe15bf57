package com.lormedex.feizao.websocket;

import com.gj.basemodule.websocket.engine.BaseWebSocketEngine;

import okhttp3.WebSocketListener;

/**
 * A socket of the live room over OkHttp's websocket. Its handler reads each frame; reconnects
 * after a failure are the engine's.
 */
public class SocketClient extends BaseWebSocketEngine {

    private String url;

    protected SocketClient(WebSocketListener handler) {
        super(handler);
    }

    @Override
    public synchronized void connect(String wsUrl) {
        url = wsUrl;
        super.connect(wsUrl);
    }

    /** Connects again to the last address. */
    public void connect() {
        connect(url);
    }

    public void disconnect() {
        close();
    }

    /** Closes the socket and tells its handler nothing more. */
    public void release() {
        destroy();
        close();
    }

    public static class Builder {

        private final WebSocketListener handler;

        public Builder(WebSocketListener handler) {
            this.handler = handler;
        }

        public LiveSocketClient build() {
            return new LiveSocketClient(handler);
        }
    }
}
