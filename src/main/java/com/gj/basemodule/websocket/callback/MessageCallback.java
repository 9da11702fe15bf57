package com.gj.basemodule.websocket.callback;

/**
 * 消息回调
 */
public interface MessageCallback {

    /**
     * websocket连接成功的回调
     */
    public void onOpened();

    /**
     * websocket连接断开的回调
     */
    public void onClosed(int isError, String waitSecond, int retryTime);

    /**
     * 连接的回调
     *
     */
    public void onConnect(String ip, String port, String sessionId, String userid);

}
