package com.lormedex.feizao.websocket;

import com.google.gson.Gson;
import com.lormedex.feizao.live.model.GraffitiPosition;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.WebSocketListener;

/**
 * The room's socket: what the user does in the room goes to the server as a frame
 * {@code {"cmd": ..., ...}}; the server answers and tells the room (see LiveMessageHandler).
 */
public class LiveSocketClient extends SocketClient {

    /** sendFollowState: the user now follows the anchor. */
    public static final int FOLLOWED = 1;
    public static final int UNFOLLOWED = 0;
    /** sendMessage: the user shared the room. */
    public static final String MSG_SHARE = "userShare";

    private static final Gson GSON = new Gson();

    LiveSocketClient(WebSocketListener handler) {
        super(handler);
    }

    public void sendFlower() {
        sendCommand("sendFlower", null, null);
    }

    /** A chat line; {@code isPrivate} sends it to the user it names only. */
    public void sendChatMessage(String type, String msg, boolean isPrivate) {
        sendCommand("sendMsg", "type", type, "msg", msg, "private", isPrivate ? "1" : "0");
    }

    /** A barrage, paid from the user's coins. */
    public void sendBarrage(String type, String msg) {
        sendCommand("sendBarrage", "type", type, "msg", msg);
    }

    /** A barrage of the room's extra kind (the room's free barrages). */
    public void sendExtraBarrage(String type, String msg) {
        sendCommand("sendExtraBarrage", "type", type, "msg", msg);
    }

    /** A broadcast to all rooms, paid by a broadcast card or coins. */
    public void sendBroadcastMessage(String msg) {
        sendCommand("sendBroadcast", "msg", msg);
    }

    public void kickUser(String uid) {
        sendCommand("ti", "uid", uid);
    }

    public void banUser(String uid) {
        sendCommand("ban", "uid", uid);
    }

    public void unbanUser(String uid) {
        sendCommand("unBan", "uid", uid);
    }

    public void setAdmin(String uid, boolean admin) {
        sendCommand(admin ? "setAdmin" : "unsetAdmin", "uid", uid);
    }

    public void sendFollowState(int state) {
        sendCommand("userAttention", "state", String.valueOf(state));
    }

    /** A command with no arguments, such as {@link #MSG_SHARE}. */
    public void sendMessage(String cmd) {
        sendCommand(cmd, null, null);
    }

    /** A gift from the room's gifts. */
    public void sendGift(int giftId, int num) {
        sendCommand("sendGift", "giftId", String.valueOf(giftId), "num", String.valueOf(num));
    }

    /** A gift from the backpack, by its item set. */
    public void sendPackageGift(int giftId, int num, String pkgItemsetId) {
        sendCommand("sendGift", "giftId", String.valueOf(giftId), "num", String.valueOf(num),
                "pkgItemsetId", pkgItemsetId);
    }

    /** A backpack gift of a scene (a room activity). */
    public void sendScenePackageGift(int giftId, int num, String pkgItemsetId) {
        sendCommand("sendGift", "giftId", String.valueOf(giftId), "num", String.valueOf(num),
                "pkgItemsetId", pkgItemsetId, "scene", "1");
    }

    public void sendPkGift(int giftId) {
        sendCommand("sendGift", "giftId", String.valueOf(giftId), "num", "1", "pk", "1");
    }

    /** A graffiti gift: one gift a point of the drawing. */
    public void sendGraffitiGift(int giftId, int num, GraffitiPosition position) {
        sendCommand("sendGift", "giftId", String.valueOf(giftId), "num", String.valueOf(num),
                "graffitiInfo", GSON.toJson(position));
    }

    /** A treasure-box gift with its command. */
    public void sendBoxGift(int giftId, int num, String command) {
        sendCommand("sendGift", "giftId", String.valueOf(giftId), "num", String.valueOf(num), "command", command);
    }

    public void sendPackageBoxGift(int giftId, int num, String command, String pkgItemsetId) {
        sendCommand("sendGift", "giftId", String.valueOf(giftId), "num", String.valueOf(num), "command", command,
                "pkgItemsetId", pkgItemsetId);
    }

    private void sendCommand(String cmd, String... pairs) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", cmd);
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (pairs[i] != null) {
                    json.put(pairs[i], pairs[i + 1]);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (isConnected()) {
            send(json.toString());
        }
    }
}
