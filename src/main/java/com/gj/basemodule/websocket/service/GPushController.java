/*
 * Singleton that runs the push socket inside the service: it extends the reconnecting engine and
 * gives it a PushWebSocketListener whose callbacks come back into the ControllerListener built in
 * the constructor. Opens reset the close back-off and start a 60 s ping timer. Text frames go to
 * the registered IMessageCallback, and closes post a delayed message with a growing delay.
 * Outgoing messages are queued onto a private HandlerThread and sent there one at a time, in the
 * order they were posted.
 */
package com.gj.basemodule.websocket.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.lormedex.feizao.websocket.aidl.IMessageCallback;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.websocket.engine.BaseWebSocketEngine;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.WebSocketListener;

import tv.guojiang.core.log.Logger;
import tv.guojiang.core.util.JsonUtils;

public class GPushController extends BaseWebSocketEngine {
    private final static String TAG2 = "GPushController";

    private static final int MSG_SEND = 1;
    /**
     * 心跳间隔
     */
    private static final int HEARTBEAT_INTERVAL_MS = 60 * 1_000;
    /**
     * 延迟重连的消息
     */
    private static final int MSG_RECONNECT_DELAYED = 8;
    /**
     * Delay for the next MSG_RECONNECT_DELAYED; it starts at 5 s, grows by 5 s per close and
     * returns to 5 s on open.
     */
    private static int retryDelayMs = 5_000;

    /**
     * Created on the first open and never replaced, so later opens do not start a second ping
     * loop.
     */
    private Timer heartTimer;

    private static GPushController instance;
    /**
     * Must be assigned before the constructor runs, because the constructor installs its
     * ControllerListener on it.
     */
    private static PushWebSocketListener socketListener;
    public String url2="";
    private ControllerHandler messageHandler;
    /**
     * 回调
     */
    private IMessageCallback messageCallback;

    private GPushController(WebSocketListener listener) {
        super(listener);
        // Sends run on this thread rather than on the caller's thread.
        HandlerThread thread = new HandlerThread("MsgHandler");
        thread.start();
        messageHandler = new ControllerHandler(thread.getLooper());
        socketListener.setListener(new ControllerListener() {
            @Override
            public void onOpen() {
                Logger.d(TAG2, "mGPushWSHandler -- onOpen ---- ");
                retryDelayMs = 5_000;
                startHeartbeat();
            }

            @Override
            public void onClosed() {
                Logger.d(TAG2, "mGPushWSHandler -- onClose ---- ");
                // Consecutive closes give delays of 5 s, 10 s, 15 s and so on; only closes of the
                // current socket get here, because the engine filters out replaced ones.
                messageHandler.sendEmptyMessageDelayed(MSG_RECONNECT_DELAYED, retryDelayMs);
                retryDelayMs += 5_000;
            }

            @Override
            public void onTextMessage(String payload) {
                Result result = JsonUtils.getInstance().fromJson(payload, Result.class);
                Logger.v(TAG2, "mGPushWSHandler -- onTextMessage --- cmd = " + result.errno, true);
                // -100 is only logged here; every payload, that one included, is passed on to the
                // callback.
                if ("-100".equals(result.errno)) {
                    Logger.d(TAG2, "mGPushWSHandler -- onTextMessage ----  cmd -100", true);
                }

                Logger.i(TAG2, "mGPushWSHandler -- onTextMessage payload---- " + payload);
                if (messageCallback != null) {
                    try {
                        // A RemoteException from the callback is logged and the message is not
                        // retried.
                        messageCallback.onMessage(payload);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 初始化
     */
    public static GPushController getInstance() {
        // Double-checked creation; socketListener is created inside the lock just before the
        // controller, because the constructor needs it.
        if (instance == null) {
            synchronized (GPushController.class) {
                if (instance == null) {
                    socketListener = new PushWebSocketListener();
                    instance = new GPushController(socketListener);
                }
            }
        }
        return instance;
    }

    /**
     * 注册
     * @param callback
     */
    public void setMessageCallback(IMessageCallback callback) {
        this.messageCallback = callback;
    }

    /**
     * 建立连接
     */
    public void connectWithUrl(String url) {
        this.url2=url;
        Logger.d(TAG2,"connect ---- url --- " + url);
        connect(url);
    }

    /**
     * 建立连接
     */
    public void connectWithParams(String host, String port, String sessionId, String userid) {
        this.host = host;
        this.port = port;
        // The fields are set before buildPushUrl, which reads sessionId and userId; host and port
        // also let a queued reconnect rebuild the URL.
        this.sessionId = sessionId;
        this.userId=userid;
        this.url2=buildPushUrl(host, port, "");
        Logger.d(TAG2,"connect ---- url --- " + url2);
        connect(url2);
    }

    /**
     * 重新连接
     */
    public void handleReconnect(String url) {
        Logger.d(TAG2,"reConnect ---- url --- " + url);
        if (url != null) {
            // Goes through the engine's reconnect, which ignores the call while the retry count is
            // between 2 and 4.
            reconnect(url);
        }
    }

    /**
     * 主动断开连接
     */
    public void disconnect() {
        url2=null;
        // Closes with 1000; the socket is dropped at once, so its close callbacks are filtered out
        // and no reconnect follows.
        close();
    }

    /**
     * 外部方法，进行发送消息
     *
     * @param msg
     */
    public void sendMessage(String msg) {
        com.orhanobut.logger.Logger.d((Object) "sendMsg");
        Logger.d(TAG2, "sendMsg ---- msg --- " + msg);
        // Queued onto the MsgHandler thread, which sends the messages one at a time in the order
        // they were posted.
        messageHandler.sendMessage(messageHandler.obtainMessage(MSG_SEND, msg));
    }

    /**
     * ws内部发生消息
     */
    class ControllerHandler extends Handler {
        public ControllerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SEND) {
                try {
                    // Exceptions from send, including one raised when no socket is open, are
                    // logged and the message is dropped.
                    send(msg.obj.toString());
                } catch (Exception e) {
                    Logger.i(TAG2, e.getMessage());
                }
            }
        }
    }

    /**
     * 开始心跳
     */
    public void startHeartbeat() {
        Logger.d(TAG2,"heartMsg --- ");
        if (heartTimer == null) {
            Logger.d(TAG2,"heartMsg --- ");
            heartTimer = new Timer();
            // An initial delay of 0 sends the first ping at once, then one every 60 s from the
            // Timer's own thread.
            heartTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Logger.d(TAG2,"heartMsg run --- ");
                    sendPing();
                }
            }, 0, HEARTBEAT_INTERVAL_MS);
        }
    }

    /**
     * 用于判断连接的type
     */
    public void setForceNew(boolean forceNew) {
        // Read when a queued reconnect rebuilds the URL: true adds type 1.
        this.forceNew = forceNew;
    }

    interface ControllerListener {
        void onOpen();

        void onTextMessage(String payload);

        void onClosed();
    }

}
