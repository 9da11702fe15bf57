/*
 * Android Service that exposes the singleton GPushController through an IMessageService binder,
 * each binder method forwarding to the controller. The controller is fetched in onCreate, so
 * binder calls made after onBind reach a ready controller.
 */
package com.gj.basemodule.websocket.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lormedex.feizao.websocket.aidl.IMessageCallback;
import com.lormedex.feizao.websocket.aidl.IMessageService;

public class GPushService extends Service {
    private static final String TAG = "GPushService";

    private GPushController controller;
    //用于监听远程接口回调
    private IMessageCallback messageCallback;

    /* 上一次连接的url */
    private static String lastUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        controller = GPushController.getInstance();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every client gets the same binder and so shares one controller and one socket.
        return binder;
    }

    IMessageService.Stub binder = new IMessageService.Stub() {
        @Override
        public void connect(String host, String port, String sessionId, String userid) throws RemoteException {
            controller.connectWithParams(host, port, sessionId, userid);
        }

        @Override
        public void reconnect(String url) throws RemoteException {
            // lastUrl records the URL even when the controller ignores the reconnect.
            lastUrl = url;
            controller.handleReconnect(url);
        }

        @Override
        public void disconnect() throws RemoteException {
            controller.disconnect();
        }

        @Override
        public void sendMessage(String msg) throws RemoteException {
            controller.sendMessage(msg);
        }

        @Override
        public void registerMessageCallback(IMessageCallback callback) throws RemoteException {
            Log.e(TAG, "注册的回调 registerMessageCallback " + callback);
            // Only one callback is kept: a new registration replaces the previous client's
            // callback.
            messageCallback = callback;
            controller.setMessageCallback(messageCallback);
        }

        @Override
        public void release() throws RemoteException {

        }

        @Override
        public void setForceNew(boolean isNew) throws RemoteException {
            controller.setForceNew(isNew);
        }

        @Override
        public boolean isConnected() throws RemoteException {
            // Reports the engine's connected flag, which is true from onOpen until a close
            // request, onClosed or onFailure.
            return controller.isConnected();
        }
    };
}
