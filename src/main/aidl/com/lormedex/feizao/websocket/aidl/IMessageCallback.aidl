package com.lormedex.feizao.websocket.aidl;

/** The push service's callback into the app: each text frame of the push websocket. */
interface IMessageCallback {
    void onMessage(String msg);
}
