/*
 * Turns each text frame of the room socket into a typed result and hands it to the message
 * manager. A frame is parsed to a JSON object, its cmd picks the payload class from BEANS, and
 * Gson reads the whole frame as a ResultBean of that class. Frames that fail to parse, or that
 * lack a primitive cmd, are dropped without notice. Messages are posted on whatever thread OkHttp
 * uses to call onMessage, while the listener's callbacks are moved to the main looper.
 */
package com.lormedex.feizao.websocket.live;

import android.os.Handler;
import android.os.Looper;

import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lormedex.feizao.danmu.DanmuBase;
import com.lormedex.feizao.live.model.*;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import tv.guojiang.core.message.Message;
import tv.guojiang.core.message.MessageManagerFactory;

/**
 * Reads the room socket's frames {@code {"cmd", "errno", "msg", "data"}}: each goes on the
 * message manager under its command, its envelope read with the payload's bean (plain Result
 * for a command without one), for LiveMessagePresenter. Open, the server's close and a failure
 * go to the listener.
 */
public class LiveMessageHandler extends WebSocketListener {

    private static final Gson GSON = new Gson();
    /**
     * Filled once in the static block and only read afterwards. Several commands share one class,
     * such as onNewBox and onBoxExpire, or onInvitePk and onInvitePkRegiment.
     */
    private static final Map<String, Class<?>> BEANS = new HashMap<>();

    static {
        BEANS.put("onInitRoom", OnInitRoomBean.class);
        BEANS.put("onSendMsg", OnSendMsgBean.class);
        BEANS.put("onSendGift", OnSendGifBean.class);
        BEANS.put("onUserAttention", OnUserAttentionBean.class);
        BEANS.put("onUserShare", OnUserShareBean.class);
        BEANS.put("onLogin", OnLoginBean.class);
        BEANS.put("onLogout", OnLogoutBean.class);
        BEANS.put("onUserLevelUp", UserLevelUpBean.class);
        BEANS.put("onBeFans", OnBeFansBean.class);
        BEANS.put("onSysMessage", OnSysMessageBean.class);
        BEANS.put("onNewBox", OnLiveRoomBoxBean.class);
        BEANS.put("onBoxExpire", OnLiveRoomBoxBean.class);
        BEANS.put("onBroadCast", OnBroadcastMessageBean.class);
        BEANS.put("onHoldScreen", OnHoldScreen.class);
        BEANS.put("onPKGift", OnPKGift.class);
        BEANS.put("onChangeRoomIconPairsInfo", OnSendGifBean.class);
        BEANS.put("onCIconInfo", OnActivityPairInfo.class);
        BEANS.put("onPkIconInfo", PKInfoBean.class);
        BEANS.put("onMLiveJoinRes", OnMLiveJoinResult.class);
        BEANS.put("onMLiveInvite", OnMLiveInvite.class);
        BEANS.put("onMLiveRefuse", OnMLiveRefuse.class);
        BEANS.put("onMLiveQuit", OnMLiveQuit.class);
        BEANS.put("onMLiveTiB", OnMLiveTiByAdmin.class);
        BEANS.put("onPkVoice", OnPKVoice.class);
        BEANS.put("onBan", OnBanBean.class);
        BEANS.put("onUnBan", OnUnBanBean.class);
        BEANS.put("onSetAdmin", OnSetAdminBean.class);
        BEANS.put("onUnsetAdmin", OnUnSetAdminBean.class);
        BEANS.put("onTi", OnTiBean.class);
        BEANS.put("onTiModerator", OnTiModeratorBean.class);
        BEANS.put("onBatchLogin", OnBatchLoginBean.class);
        BEANS.put("onBatchLogout", OnBatchLogoutBean.class);
        BEANS.put("onInvitePk", OnInvitePK.class);
        BEANS.put("onInvitePkRegiment", OnInvitePK.class);
        BEANS.put("onRefusePK", OnRefusePK.class);
        BEANS.put("onRefusePKRegiment", OnRefusePK.class);
        BEANS.put("onPKStart", OnPKStart.class);
        BEANS.put("onPKResult", OnPKResult.class);
        BEANS.put("onPKEnd", OnPKEnd.class);
        BEANS.put("onPKFail", OnPKFail.class);
        BEANS.put("onPKClose", OnPKClose.class);
        BEANS.put("onPKPublish", OnPKPublish.class);
        BEANS.put("onPkPunish", OnPKPunish.class);
        BEANS.put("onNewPkgGift", OnNewPackageGift.class);
        BEANS.put("onNewRankInfo", OnNewRank.class);
        BEANS.put("onAccountChange", OnAccountChange.class);
        BEANS.put("onMaterialAward", GoldMaterial.class);
        BEANS.put("onPlatformAnimation", OnPlatformAnimationBean.class);
        BEANS.put("onPlayAnimation", OnPlayAnimationBean.class);
        BEANS.put("onActBulletBarrage", DanmuBase.Danmu.class);
    }

    private final LiveWebSocketListener listener;
    /**
     * OkHttp calls these listener methods off the main thread, so this handler moves the listener
     * callbacks onto the main looper.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public LiveMessageHandler(LiveWebSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        main.post(listener::onSocketOpen);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonObject json;
        try {
            // A non-JSON frame, or JSON that is not an object, throws here and the frame is
            // ignored.
            json = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        // A frame whose cmd is missing, null, an object or an array is dropped, since getAsString
        // needs a primitive.
        if (!json.has("cmd") || !json.get("cmd").isJsonPrimitive()) {
            return;
        }
        String cmd = json.get("cmd").getAsString();
        Class<?> bean = BEANS.get(cmd);
        Result result;
        try {
            if (bean == null) {
                // With no bean registered, data is removed so Gson doesn't read an unknown shape
                // into the plain ResultBean. The result still holds cmd, errno and msg.
                json.remove("data");
                result = GSON.fromJson(json, ResultBean.class);
            } else {
                // Builds the type ResultBean<bean> at run time. For onSendMsg, for example, data
                // is read as OnSendMsgBean.
                result = GSON.fromJson(json, TypeToken.getParameterized(ResultBean.class, bean).getType());
            }
        } catch (RuntimeException e) {
            // A data shape that doesn't match the bean drops the whole frame.
            return;
        }
        // The raw text travels with the parsed result, so a subscriber can still read fields the
        // bean doesn't hold.
        MessageManagerFactory.getInstance().post(new Message(cmd, text, result));
    }

    /** The server closed the room's socket (the engine tells only the socket in use). */
    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Passes the server's close code and reason on unchanged.
        main.post(() -> listener.onSocketClose(code, reason, 0));
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // A failure is reported as close code 1006, the websocket code for abnormal closure. A
        // null exception message becomes the text "null".
        main.post(() -> listener.onSocketClose(1006, String.valueOf(t.getMessage()), 0));
    }
}
