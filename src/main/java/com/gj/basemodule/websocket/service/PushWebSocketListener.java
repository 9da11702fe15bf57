/*
 * Adapts OkHttp WebSocket callbacks to the controller's ControllerListener: opens, text frames and
 * final closes are forwarded, while binary frames, onClosing and failures stop here. It only sees
 * callbacks the engine passes on, so events from a replaced socket never arrive.
 */
package com.gj.basemodule.websocket.service;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * webSocket监听
 *
 */
public class PushWebSocketListener extends WebSocketListener {

    private GPushController.ControllerListener listener;

    /**
     * Must be set before any socket callback, because the forwarding methods call listener without
     * a null check.
     */
    public void setListener(GPushController.ControllerListener l) {
        this.listener = l;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);

        listener.onOpen();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        listener.onTextMessage(text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);

        listener.onClosed();
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
    }
}
