/*
 * Keeps one OkHttp WebSocket open and reconnects it after failures, passing its callbacks on to a
 * wrapped WebSocketListener. connect and closeWithCode create and drop the socket and client under
 * the instance lock. Each OkHttp callback first checks isReplaced, so a socket already closed or
 * swapped out changes no state. Failures, abnormal closes and refused sends go through
 * reconnectOnFailure, which counts attempts in restartCount and posts MSG_RECONNECT to
 * restartHandler. That message rebuilds the URL and calls restartWithUrl, which closes and
 * connects again. A successful open zeroes the count and, after 3 s, sets it to 1 so reconnect
 * accepts calls again.
 */
package com.gj.basemodule.websocket.engine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lormedex.feizao.common.util.StringUtils;
import com.gj.basemodule.R;
import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.Constants;

import java.io.EOFException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

import tv.guojiang.core.log.Logger;
import tv.guojiang.core.util.NetworkUtils;
import tv.guojiang.core.util.ResourceUtils;

/**
 * websocket的基类
 *
 */
public abstract class BaseWebSocketEngine extends WebSocketListener {

    protected final String TAG = BaseWebSocketEngine.class.getSimpleName();

    /**
     * The current socket; null after closeWithCode and until connect creates the next one, and
     * isReplaced compares every callback's socket against it.
     */
    private WebSocket mWebSocket;

    /**
     * Created lazily by connect and discarded by closeWithCode, which shuts down its dispatcher,
     * so each new connection gets a fresh client.
     */
    private OkHttpClient client;

    /**
     * Receives the forwarded callbacks; destroy nulls it, after which reconnectOnFailure schedules
     * nothing.
     */
    private WebSocketListener listener;

    public boolean connected;

    private String mUrl;

    /**
     * True from a close request or server onClosing until the next onOpen or onClosed; while it is
     * set, incoming frames are dropped rather than forwarded.
     */
    private boolean closing;

    /**
     * ws结束状态码，正常状态
     */
    public static final int NORMAL_CLOSURE = 1000;
    /**
     * ws结束状态码
     */
    public static final int GOING_AWAY = 1001;

    private static final int MSG_RECONNECT = 1;
    private static final int MSG_RESET_COUNT = 2;
    /**
     * Delay before MSG_RECONNECT runs after each failure.
     */
    private static int RECONNECT_DELAY_MS = 2_000;

    public String host;
    public String port;
    public String sessionId;
    public String userId;
    /**
     * 初始连接失败重连的次数
     * <br></br><p>   {@link #restart()}
     */
    public int restartCount = 5;
    /**
     * ws连接的type  force_new = 1，
     */
    public boolean forceNew = false;


    /**
     * Created without a Looper, so it runs on the looper of the thread that constructs the engine;
     * it carries both the delayed reconnect and the delayed count reset.
     */
    @SuppressLint("HandlerLeak")
    private Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RECONNECT: {
                    // When a session id is known, the URL is rebuilt from host and port, with type
                    // 1 when forceNew is set; otherwise the last mUrl is reused as is.
                    if (sessionId != null) {
                        if (forceNew) {
                            mUrl = buildPushUrl(host, port, "1");
                        } else {
                            mUrl = buildPushUrl(host, port, "");
                        }
                    }
                    restartWithUrl(mUrl);

                    break;
                }
                case MSG_RESET_COUNT:
                    // Taken on the engine lock because reconnect and reconnectOnFailure read and
                    // change restartCount under the same lock.
                    synchronized (BaseWebSocketEngine.this) {
                        // Setting 1 rather than 0 still lets reconnect through, since it acts only
                        // when the count is at most 1 or at least 5.
                        restartCount = 1;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public BaseWebSocketEngine(WebSocketListener listener) {
        Logger.w(TAG, "BaseWebSocketEngine listener " + listener);
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
        // With listener gone, reconnectOnFailure stops scheduling, and any queued reconnect or
        // count reset is dropped here.
        restartHandler.removeCallbacksAndMessages(null);
        Logger.w(TAG, "BaseWebSocketEngine onDestroy ");
    }


    /**
     * 建立推送连接
     */
    public synchronized void connect(String wsUrl) {

        Logger.d(TAG, "start----- have net " + NetworkUtils.isNetworkConnected(ResourceUtils.getContext()));
        // With no network the count is zeroed and nothing is scheduled, so nothing retries until
        // connect or reconnect is called again.
        if (!NetworkUtils.isNetworkConnected(ResourceUtils.getContext())) {
            Logger.v(TAG, "打算去连接的时候，没网了", true);
            restartCount = 0;
            return;
        }
        Logger.v(TAG, "start----- wsUri" + wsUrl, true);
        Logger.v(TAG, "start----- mUrl" + mUrl, true);
        Logger.d(TAG, "mWebSocket1111 ---- " + mWebSocket);
        if (wsUrl == null) {
            return;
        }
        // A different URL drops the old socket and client first; the same URL keeps an existing
        // socket, so repeated calls do not open a second one.
        if (!wsUrl.equals(mUrl)) {
            close();
        }

        mUrl = wsUrl;

        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();
        }

        if (mWebSocket == null) {
            Request request = new Request.Builder().url(wsUrl).build();
            // newWebSocket starts the handshake asynchronously and reports to this engine;
            // isConnected stays false until onOpen.
            mWebSocket = client.newWebSocket(request, this);
        }
        Logger.d(TAG, "mWebSocket22222 ---- " + mWebSocket);

    }

    public synchronized boolean send(String msg) {
        // OkHttp returns false when the frame cannot be queued, for example after the socket has
        // closed or failed; that counts as a failure and schedules a reconnect.
        boolean success = mWebSocket.send(msg);
        Logger.d(TAG, "send ------ " + msg + "----success:" + success);
        if (!success) {
            reconnectOnFailure();
        }
        return success;
    }

    /**
     * 以状态码1000关闭
     */
    public void close() {
        closeWithCode(NORMAL_CLOSURE);
    }

    /**
     * 以指定状态码关闭
     *
     * @param code
     */
    public synchronized void closeWithCode(int code) {
        // The flags change before the socket is closed, so frames arriving meanwhile are dropped
        // and isConnected reports false at once.
        closing = true;
        connected = false;
        if (mWebSocket != null) {
            Logger.d(TAG, "close ------ ---- code: " + code + "  mWebSocket : " + mWebSocket + " url:" + mWebSocket.request().url().toString(), true);
        }
        if (mWebSocket != null) {
            mWebSocket.close(code, "");
            // Nulling the field right after close makes isReplaced true for this socket, so its
            // later onClosing, onClosed or onFailure neither reconnect nor reach the listener.
            mWebSocket = null;
        }
        if (client != null) {
            // Shut down the dispatcher's executor.
            client.dispatcher().executorService().shutdown();
            // A shut-down executor leaves this client unusable, so connect must build a new one.
            client = null;
        }
    }

    /**
     * 重启推送频道
     */
    public void restart() {
        // Uses the last URL and, like reconnect, is skipped while a retry sequence sits between
        // counts 2 and 4.
        reconnect(mUrl);
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        Logger.d(TAG, "onOpen ------ response---- " + response.request().url().toString(), true);
        if (isReplaced(webSocket)) {
            return;
        }

        synchronized (this) {
            // A successful open cancels any queued reconnect; the delayed reset moves the count to
            // 1 only if the link survives 3 s, since onFailure removes it.
            restartCount = 0;
            restartHandler.removeMessages(MSG_RECONNECT);
            restartHandler.sendEmptyMessageDelayed(MSG_RESET_COUNT, 3_000);
        }
        if (listener != null) {
            listener.onOpen(webSocket, response);
        }
        synchronized (this) {
            // connected is set after the listener has been told, so listeners still see
            // isConnected false during their own onOpen.
            connected = true;
            closing = false;
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        // Frames that arrive after a close has begun are not forwarded.
        if (listener != null && !closing) {
            listener.onMessage(webSocket, text);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
        if (listener != null && !closing) {
            listener.onMessage(webSocket, bytes);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        Logger.i(TAG, "onClosing ------" + "code: " + code);
        if (isReplaced(webSocket)) {
            return;
        }
        synchronized (this) {
            closing = true;
        }

        if (listener != null) {
            listener.onClosing(webSocket, code, reason);
        }
        /**-------1000 和 1005 正常关闭 不需要重连---------*/
        if (code != NORMAL_CLOSURE && code != 1005) {
            // Any other code, 1001 included, is treated as a failure and retried.
            reconnectOnFailure();
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        Logger.d(TAG, "onClosed ------" + "code: " + code
                + " URL：" + webSocket.request().url().toString(), true);
        if (isReplaced(webSocket)) {
            return;
        }
        synchronized (this) {
            closing = false;
        }
        if (listener != null) {
            listener.onClosed(webSocket, code, reason);
        }
        synchronized (this) {
            connected = false;
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        Logger.d(TAG, "onFailure ------ message : " + t + " url：" + webSocket.request().url().toString(), true);
        if (isReplaced(webSocket)) {
            return;
        }
        // An EOFException is not forwarded, but is retried like any other failure.
        if (t instanceof EOFException) {
            // EOFException 不回调
            synchronized (this) {
                connected = false;
                // Removing the pending reset keeps restartCount climbing, so a link that opens and
                // fails within 3 s still reaches the toast at count 3.
                restartHandler.removeMessages(MSG_RESET_COUNT);
            }
            reconnectOnFailure();
        } else {
            if (listener != null) {
                listener.onFailure(webSocket, t, response);
            }
            synchronized (this) {
                connected = false;
                restartHandler.removeMessages(MSG_RESET_COUNT);
            }
            reconnectOnFailure();
        }
    }

    /**
     * A socket replaced or closed here is no longer mWebSocket: its callbacks change nothing and
     * are not told. Synchronized with connect, which sets mWebSocket.
     */
    private synchronized boolean isReplaced(WebSocket webSocket) {
        return webSocket != mWebSocket;
    }

    /**
     * 失败后如何做
     */
    private synchronized void reconnectOnFailure() {
        // Offline failures schedule nothing and leave the count unchanged.
        if (!NetworkUtils.isNetworkConnected(ResourceUtils.getContext())) {
            return;
        }
        Logger.d(TAG, "failToReStart ------ RESTART_COUNT : " + restartCount, true);
        Logger.d(TAG, "failToReStart ------ URL : " + mUrl, true);
        if (listener == null) {
            Logger.i(TAG, "failToReStart ------ 回调为空，说明destroy了，就不再重连");
            return;
        }
        // The toast appears once per climb: counts 0, 1 and 2 only retry, and the call that finds
        // 3 shows it before the count moves to 4.
        if (restartCount == 3) {
            showNetErrorToast();
        }

        // Each failure queues one MSG_RECONNECT 2 s later; reconnect and onOpen remove queued
        // ones.
        restartHandler.sendEmptyMessageDelayed(MSG_RECONNECT, RECONNECT_DELAY_MS);
        restartCount++;
        Logger.i(TAG, "failToReStart ------ 重连 :" + mUrl);
    }

    public void showNetErrorToast() {
        ResourceUtils.showToast(ResourceUtils.getString(R.string.net_err_not_force));
    }


    public void sendHeartbeat() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "callHeartbeat");
            mWebSocket.send(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * push 心跳消息
     */
    public void sendPing() {
        Logger.i(TAG, "sendHeartBeat ------ ");
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", "ping");
            // A ping that cannot be queued counts as a failure, which is how a dead link is
            // noticed between server frames.
            if (!mWebSocket.send(json.toString())) {
                reconnectOnFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void reconnect(String wsUrl) {
        // Acts only when the count is 0 or 1, as after an open or a reset, or once it reaches 5;
        // counts 2 to 4 mean scheduled retries are running and the call is ignored. The initial
        // value of 5 lets the first call through.
        if (restartCount <= 1 || restartCount >= 5) {
            restartCount = 1;
            restartHandler.removeMessages(MSG_RECONNECT);
            Logger.d(TAG, "reStart wsUri:" + wsUrl);
            restartWithUrl(wsUrl);
        }
    }

    public synchronized void restartWithUrl(String wsUrl) {
        Logger.e(TAG, "failReStart wsUri " + wsUrl + " RESTART COUNT: " + restartCount);
        if (wsUrl == null) {
            return;
        }
        mUrl = wsUrl;
        // Closing first nulls the socket and the client, so connect always builds a new socket,
        // even for an unchanged URL.
        closeWithCode(NORMAL_CLOSURE);
        connect(wsUrl);
    }

    /**
     * ws推送url地址拼接
     *
     * @param host
     * @param port
     * @return
     */
    public String buildPushUrl(String host, String port, String type) {
        // Missing session and user ids are replaced by placeholders and stored in the fields, so
        // later builds reuse them. An empty type selects PUSH_MESSAGE_URL; otherwise
        // PUSH_MESSAGE_RE_URL gets the type as its last argument.
        if (sessionId == null) {
            sessionId = "xxx";
        }
        if (userId == null) {
            userId = "-1";
        }
        if (StringUtils.isEmpty(type)) {
            return String.format(Constants.PUSH_MESSAGE_URL, Consts.getSocketScheme(), host, port, sessionId, userId);
        } else {
            return String.format(Constants.PUSH_MESSAGE_RE_URL, Consts.getSocketScheme(), host, port, sessionId, userId, type);
        }
    }
}
