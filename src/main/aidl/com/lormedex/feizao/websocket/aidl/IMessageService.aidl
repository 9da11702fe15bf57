package com.lormedex.feizao.websocket.aidl;

import com.lormedex.feizao.websocket.aidl.IMessageCallback;

/** The push service (GPushService): the push websocket, driven from the app's process. */
interface IMessageService {
    void connect(String host, String port, String sessionId, String userid);

    void reconnect(String url);

    void disconnect();

    void sendMessage(String msg);

    void registerMessageCallback(IMessageCallback callback);

    void release();

    void setForceNew(boolean isNew);

    boolean isConnected();
}
