/*
 * Client-side entry to the push service: a singleton that starts and binds GPushService, calls it
 * through the IMessageService binder and receives pushes through the IMessageCallback stub it
 * registers. connect stores host and port, so that if the binder is not ready yet,
 * onServiceConnected replays the connect once a PHPSESSID cookie exists. Session and user ids are
 * read from HttpManager cookies at call time. Incoming messages go to GPushWsHandler, and a -100
 * result marks the user logged out. Send failures show a toast and trigger a rebind.
 */
package com.gj.basemodule.websocket.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lormedex.feizao.common.util.StringUtils;
import com.lormedex.feizao.websocket.aidl.IMessageCallback;
import com.lormedex.feizao.websocket.aidl.IMessageService;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.R;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.network.HttpManager;
import com.gj.basemodule.websocket.GPushWsHandler;

import tv.guojiang.core.log.Logger;
import tv.guojiang.core.message.MessageCenter;
import tv.guojiang.core.message.MessageCenterFactory;
import tv.guojiang.core.util.NetworkUtils;
import tv.guojiang.core.util.ResourceUtils;

/**
 * 推送管理类
 *
 */
public class GPushManager {

    private static final String TAG = "GPushManager";
    private GPushService pushService;
    private Context context;
    private static GPushManager instance;
    private GPushServiceConnection connection;
    private MessageCenter messageCenter;//消息中心


    /**
     * Null until the service connects and again after it disconnects; most calls below skip their
     * work while it is null.
     */
    private IMessageService remoteService;

    private GPushWsHandler wsHandler;

    private GPushManager() {
        messageCenter = MessageCenterFactory.get();
        wsHandler = new GPushWsHandler();
    }

    public static GPushManager getInstance() {
        if (instance == null) {
            synchronized (GPushManager.class) {
                if (instance == null) {
                    instance = new GPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定推送服务 GPushService
     *
     * @param context
     */
    public void bindService(Context context) {
        Logger.i(TAG, "bindMessageService  -------- ");
        // A previous binding is undone first, so repeated calls leave one connection; unbinding a
        // connection that is no longer bound throws IllegalArgumentException, which is only
        // logged.
        if (connection != null && this.context != null) {
            try {
                this.context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        this.context = context;
        connection = new GPushServiceConnection();
        Intent service = new Intent(this.context, GPushService.class);
        // The service is started as well as bound, so it keeps running when this binding is later
        // removed.
        this.context.startService(service);
        this.context.bindService(service, connection, context.BIND_AUTO_CREATE);
    }

    /**
     * 远程推送服务绑定后的连接
     */
    class GPushServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            remoteService = IMessageService.Stub.asInterface(iBinder);
            try {
                /**绑定后注册回调*/
                remoteService.registerMessageCallback(messageCallback);
                // Replays a connect that was requested before the binding existed, but only once
                // ip is known and a session cookie is present.
                if (ip != null && !StringUtils.isEmpty(HttpManager.getInstance().getCookie("PHPSESSID"))) {
                    remoteService.connect(ip, port, HttpManager.getInstance().getCookie("PHPSESSID"), HttpManager.getInstance().getCookie("uid"));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // onServiceConnected registers the callback again when the binding comes back.
            remoteService = null;
        }
    }

    private String ip;
    private String port;

    public void sendMessage(String msg) {
        sendMessageChecked(msg, true);
    }

    public void connect(String ip, String port) {
        // Stored even when the service is not bound yet, so onServiceConnected can connect later.
        this.ip = ip;
        this.port = port;
        try {
            Log.e(TAG, "connect  mIMessageService ---- " + remoteService + "  ip : " + ip);
            if (remoteService != null) {
                Logger.v(TAG, "connect ------------ ", true);
                Log.d(TAG, "connect ------------ ip : " + ip + " port: " + port);
                remoteService.connect(ip, port, HttpManager.getInstance().getCookie("PHPSESSID"), HttpManager.getInstance().getCookie("uid"));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于判断连接的type
     */
    public void setForceNew(boolean isNew){
        try {
            if (remoteService != null) {
                remoteService.setForceNew(isNew);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void reconnect(String ip, String port) {
        this.ip = ip;
        this.port = port;
        try {
            if (remoteService != null) {
                Logger.v(TAG, "connect ------------ ", true);
                Logger.d(TAG, "connect ------------ ip : " + ip + " port: " + port);

                // The URL is built here from the current cookies and passed whole; the service's
                // reconnect only acts when its retry count allows it.
                remoteService.reconnect(buildPushUrl(ip, port));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void disconnect() {
        try {
            if (remoteService != null) {
                Logger.v(TAG, "connect ------------disConnect ", true);
                remoteService.disconnect();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public boolean isConnected() {
        try {
            if (remoteService != null) {
                Logger.v(TAG, "connect ------------disConnect ", true);
                return remoteService.isConnected();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * ws推送url地址拼接
     *
     * @param host
     * @param port
     * @return
     */
    private String buildPushUrl(String host, String port) {
        String sessionId = HttpManager.getInstance().getCookie("PHPSESSID");
        String userid = HttpManager.getInstance().getCookie("uid");

        // Missing cookies become fixed placeholder values, as in the engine's own builder; unlike
        // that builder, nothing is stored, and the plain URL format is always used.
        if (sessionId == null) {
            sessionId = "xxx";
        }
        if (userid == null) {
            userid = "-1";
        }
        return String.format(Constants.PUSH_MESSAGE_URL, Consts.getSocketScheme(), host, port, sessionId, userid);
    }

    /**
     * 发送消息
     */
    public void sendMessageChecked(String msg, boolean isShowToast) {
        // Offline sends are dropped without reaching the service.
        if (!NetworkUtils.isNetworkAvailable(BaseApp.appContext)) {
            if (isShowToast)
                ResourceUtils.showToastRes(R.string.net_err_not_force);
            return;
        }
        try {
            // When the socket is not connected the message is dropped; nothing is queued for
            // later.
            if (remoteService.isConnected()) {
                Logger.i(TAG, "sendMsg  -------- " + msg);
                remoteService.sendMessage(msg);
            } else {
                if (isShowToast)
                    ResourceUtils.showToastRes(R.string.server_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isShowToast)
                ResourceUtils.showToastRes(R.string.server_error);
            // Any exception, such as a dead binder or no binding yet, rebinds with the context
            // from the last bindService call, so bindService must have run at least once.
            bindService(context.getApplicationContext());
        }
    }


    /**
     * 用于监听远程接口回调
     */
    IMessageCallback.Stub messageCallback = new IMessageCallback.Stub() {

        // Called by the service for every text frame.
        @Override
        public void onMessage(String msg) throws RemoteException {
            /**处理ws数据*/
            // -100: the session has expired, so the user is logged out.
            if ("-100".equals(wsHandler.handleTextMessage(msg))) {
                LoginState.getInstance().setLoggedIn(false);
            }

        }
    };



}
