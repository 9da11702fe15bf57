/*
 * Turns the flower socket's OkHttp listener events into LiveSocketCallback calls, each posted to
 * the main looper so the callback runs on the main thread. Text frames are parsed as JSON and
 * sorted by their cmd field. Opening resets the retry count, a failure raises it, and both closing
 * paths report it.
 */
package com.lormedex.feizao.websocket.live;

import com.google.gson.Gson;
import com.lormedex.feizao.live.model.OnSendFirstFlowerBean;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Reads the flower socket's frames for its callback: "onSendFlower" is a flower,
 * "onSendFirstFlower" the user's first of the day, any other frame a message with its errno.
 */
public class LiveSocketHandler extends WebSocketListener {

    private final LiveSocketCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Failures since the last successful open, handed to onSocketClose with each close.
     */
    private int retryCount;

    public LiveSocketHandler(LiveSocketCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        retryCount = 0;
        main.post(callback::onSocketOpen);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (Exception e) {
            // A frame that isn't valid JSON is dropped without any callback.
            return;
        }
        String cmd = json.optString("cmd");
        if ("onSendFlower".equals(cmd)) {
            main.post(callback::onSendFlower);
        } else if ("onSendFirstFlower".equals(cmd)) {
            OnSendFirstFlowerBean bean;
            try {
                bean = new Gson().fromJson(json.optString("data"), OnSendFirstFlowerBean.class);
            } catch (RuntimeException e) {
                // A data field Gson can't read drops the frame, so onFirstFlowerSent is not
                // called.
                return;
            }
            main.post(() -> callback.onFirstFlowerSent(bean));
        } else if (!"0".equals(json.optString("errno", "0")) || "onConnectStatus".equals(cmd)) {
            main.post(() -> callback.onMessage(json.optString("errno"), json.optString("msg"), cmd, json.optString("resId")));
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // Copied into a final local because the posted lambda runs later, when onFailure may
        // already have changed the field.
        final int count = retryCount;
        main.post(() -> callback.onSocketClose(code, reason, count));
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        final int count = ++retryCount;
        // 1006 is the WebSocket abnormal-closure code. A null throwable message arrives as the
        // text "null".
        main.post(() -> callback.onSocketClose(1006, String.valueOf(t.getMessage()), count));
    }
}
