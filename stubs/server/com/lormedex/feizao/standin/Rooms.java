package com.lormedex.feizao.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Live rooms (those a test opens and the home lists' anchors'): the room calls
 * ({@code /roomV5/getInfo}, {@code getExtraInfo}, {@code getConfig},
 * {@code /room/slideUpOrDown}, the anchor's {@code /room/updateAnnouncement}) and the
 * room socket {@code /live?PHPSESSID=&uid=&rid=&type=} at the address the room info gives: the
 * message socket on host {@code msgIp}, the flower socket on host {@code flowerIp}.
 *
 * <p>Socket frames are {@code {"cmd","errno","msg","data"}}. A client joining is sent
 * {@code onInitRoom}; a logged-in one's {@code onLogin} and every count change's
 * {@code onRefreshOnlineNum} go to the room, as {@code onLogout} does on leaving. A client's
 * {@code sendMsg} goes to the room as {@code onSendMsg}; {@code sendBarrage} costs
 * {@link #BARRAGE_PRICE} coins ({@code sendExtraBarrage} none) and is answered by
 * {@code onSendBarrage} (errno 101: no balance, 140: barrage off) and told as
 * {@code onNewBulletBarrage}; {@code sendBroadcast} takes a broadcast card or
 * {@link #BROADCAST_PRICE} coins, tells the sender its cards left ({@code onBroadCast}; errno 101
 * when it can't be paid) and goes to every room as {@code onNewBulletBarrage} of btype 8; {@code userAttention} and {@code userShare} go to the room as
 * {@code onUserAttention} and {@code onUserShare}; a flower socket's {@code sendFlower} goes to
 * the room's other flower sockets as {@code onSendFlower}; {@code sendGift} goes to {@link Gifts}.
 * Chat needs a login (errno -100). A user kicked from a room ({@link #kick}) is refused its
 * sockets there ({@code onConnectStatus} errno {@link #KICKED}).
 *
 * <p>A broadcast starts with {@code /room/canILive} (a user with an account, neither a visitor nor
 * one whose deletion is pending) and {@code /room/requestLiveAddress} (the user's own room, made
 * at the first start, and its push address). A room plays while its anchor is on its socket.
 */
final class Rooms {

    static final int BARRAGE_PRICE = 10;
    static final int BROADCAST_PRICE = 100;
    /** onConnectStatus to a user kicked from the room. */
    static final int KICKED = 106;
    static final String MSG_HOST = "127.0.0.1";
    static final String FLOWER_HOST = "localhost";

    static final class Room {
        String rid;
        String anchorUid;
        String nickname;
        boolean playing = true;
        boolean barrage = true;
        String announcement = "";
        final List<Member> members = new ArrayList<>();
        final List<Member> flowers = new ArrayList<>();
        /** The users kicked from the room: their sockets are refused. */
        final java.util.Set<String> kicked = new java.util.HashSet<>();
    }

    static final class Member {
        String uid;
        String nickname;
        WebSocket socket;
    }

    private final StandInServer server;
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Integer> cards = new HashMap<>();
    private int nextRid = 1001;
    /** How long a room socket's close waits for its answer, as on a slow network. */
    volatile long closeAnswerDelay;

    Rooms(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.register("/roomV5/getInfo", this::info);
        server.register("/roomV5/getExtraInfo", call -> withRoom(call, room -> extraInfo(room)));
        server.register("/roomV5/getConfig", call -> withRoom(call, room -> config(call, room)));
        server.register("/room/slideUpOrDown", this::slide);
        server.register("/live", this::open);
        // What the room asks besides (its gifts are Gifts', its PK, video chat and activities the
        // shows', its guards the people's): the hot rank puts the room by its viewers among those
        // playing.
        server.register("/room/getHotRankInfo", this::hotRank);
        server.register("/room/getBroadcastCard", this::broadcastCard);
        server.register("/room/updateAnnouncement", this::announcement);
        server.register("/room/canILive", this::canILive);
        server.register("/room/requestLiveAddress", this::liveAddress);
    }

    synchronized void clear() {
        for (Room room : rooms.values()) {
            for (Member member : all(room)) {
                member.socket.close(PushSocket.NORMAL_CLOSURE, "reset");
            }
        }
        rooms.clear();
        cards.clear();
        nextRid = 1001;
    }

    synchronized String add(String anchorUid, String nickname) {
        Room room = new Room();
        room.rid = String.valueOf(nextRid++);
        room.anchorUid = anchorUid;
        room.nickname = nickname;
        rooms.put(room.rid, room);
        return room.rid;
    }

    /** The room of that id: one a test opened, or an anchor's of the home lists. */
    synchronized Room room(String rid) {
        Room room = rooms.get(rid);
        if (room == null && rid != null) {
            for (Map<String, Object> anchor : server.home.anchors()) {
                if (rid.equals(String.valueOf(anchor.get("rid")))) {
                    room = new Room();
                    room.rid = rid;
                    room.anchorUid = String.valueOf(anchor.get("mid"));
                    room.nickname = (String) anchor.get("nickname");
                    room.playing = (Boolean) anchor.get("isPlaying");
                    rooms.put(rid, room);
                }
            }
        }
        return room;
    }

    /** The room whose anchor the user is, or null. */
    synchronized Room roomOf(String anchorUid) {
        for (Room room : rooms.values()) {
            if (room.anchorUid.equals(anchorUid)) {
                return room;
            }
        }
        return null;
    }

    synchronized void setCards(String uid, int count) {
        cards.put(uid, count);
    }

    private interface Answer {
        Object of(Room room);
    }

    private synchronized MockResponse withRoom(Call call, Answer answer) {
        Room room = room(call.param("rid"));
        if (room == null) {
            return call.answer(StandInServer.error(102, "直播间不存在"));
        }
        return call.answer(StandInServer.ok(answer.of(room)));
    }

    private synchronized MockResponse info(Call call) {
        Room room = room(call.param("rid"));
        if (room == null) {
            // 200: the room's info of a room that isn't there (LiveMessagePresenter.enterRoom).
            return call.answer(StandInServer.error(200, "直播间不存在"));
        }
        HttpUrl url = call.request.getRequestUrl();
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", room.rid);
        info.put("msgIp", MSG_HOST);
        info.put("msgPort", url.port());
        info.put("flowerIp", FLOWER_HOST);
        info.put("flowerPort", url.port());
        info.put("isPlaying", room.playing);
        info.put("videoPlayFlv", "rtmp://" + MSG_HOST + "/live/" + room.rid);
        info.put("mixUrl", "rtmp://" + MSG_HOST + "/live/" + room.rid + "_mix");
        info.put("onlineNum", room.members.size());
        info.put("barragePrice", String.valueOf(BARRAGE_PRICE));
        Map<String, Object> moderator = new LinkedHashMap<>();
        moderator.put("id", room.anchorUid);
        moderator.put("nickname", room.nickname);
        moderator.put("true_name", room.nickname);
        moderator.put("headPic", url.resolve("/user/avatar?uid=" + room.anchorUid).toString());
        moderator.put("moderatorLevel", "1");
        moderator.put("fuid", room.anchorUid);
        info.put("moderator", moderator);
        info.putAll(server.people.roomInfo(room, call.uid()));
        info.putAll(server.shows.roomInfo(room, call.uid()));
        return call.answer(StandInServer.ok(info));
    }

    private Object extraInfo(Room room) {
        // hasBarrage: the user has free barrages to send (none are handed out here).
        Map<String, Object> extra = map("hasBarrage", false);
        List<Map<String, Object>> boxes = server.gifts.boxesOf(room.rid);
        extra.put("boxNum", boxes.size());
        extra.put("boxList", boxes);
        return extra;
    }

    private Object config(Call call, Room room) {
        HttpUrl url = call.request.getRequestUrl();
        Map<String, Object> config = map("shareTitle", room.nickname + "的直播间");
        config.put("shareContent", room.nickname + "正在直播，快来看看");
        config.put("shareUrl", url.resolve("/h5/live?rid=" + room.rid).toString());
        config.put("sharePic", url.resolve("/user/avatar?uid=" + room.anchorUid).toString());
        // The system messages the room shows, each at its second after entering.
        Map<String, Object> welcome = map("msg", "欢迎来到" + room.nickname + "的直播间，请文明观看");
        welcome.put("time", 1);
        config.put("messages", map("list", java.util.Collections.singletonList(welcome)));
        return config;
    }

    /** The room's notice, which only its anchor sets. */
    private synchronized MockResponse announcement(Call call) {
        Room room = room(call.param("rid"));
        if (room == null || !room.anchorUid.equals(call.uid())) {
            return call.answer(StandInServer.error(102, "只有主播能修改公告"));
        }
        room.announcement = call.param("announcement");
        return call.answer(StandInServer.ok(null));
    }

    /**
     * Visitors have no account to broadcast under (the room sends them to login), and an account
     * frozen by its deletion (/user/logOff) is on its way out.
     */
    private synchronized MockResponse canILive(Call call) {
        Accounts.User user = call.uid() == null ? null : server.accounts.byUid(call.uid());
        if (user == null || user.visitor) {
            return call.answer(StandInServer.error(Accounts.NOT_LOGGED_IN, "请先登录再开播"));
        }
        if (user.frozen) {
            return call.answer(StandInServer.error(Accounts.REFUSED, "账号注销中，不能开播"));
        }
        return call.answer(StandInServer.ok(null));
    }

    /** The caller's own room, not playing until its anchor comes in, and where to push it. */
    private synchronized MockResponse liveAddress(Call call) {
        Accounts.User user = call.uid() == null ? null : server.accounts.byUid(call.uid());
        if (user == null) {
            return call.answer(StandInServer.error(Accounts.NOT_LOGGED_IN, "请先登录"));
        }
        Room room = roomOf(user.uid);
        if (room == null) {
            room = rooms.get(add(user.uid, user.nickname));
            room.playing = false;
        }
        Map<String, Object> address = map("rid", room.rid);
        address.put("pushAddr", "rtmp://" + call.request.getRequestUrl().host() + "/push/" + room.rid);
        return call.answer(StandInServer.ok(address));
    }

    /** The caller's broadcast cards and a broadcast's price in coins without one. */
    private synchronized MockResponse broadcastCard(Call call) {
        Map<String, Object> card = map("cardNum", call.uid() == null ? 0 : cards.getOrDefault(call.uid(), 0));
        card.put("price", BROADCAST_PRICE);
        return call.answer(StandInServer.ok(card));
    }

    private synchronized MockResponse hotRank(Call call) {
        int rank = 0;
        for (Room room : rooms.values()) {
            if (room.anchorUid.equals(call.param("mid"))) {
                rank = 1;
                for (Room other : rooms.values()) {
                    if (other.playing && other.members.size() > room.members.size()) {
                        rank++;
                    }
                }
            }
        }
        return call.answer(StandInServer.ok(map("rank", rank == 0 ? "-1" : String.valueOf(rank))));
    }

    /** The playing room after (direction "down", the default) or before ("up") this one. */
    private synchronized MockResponse slide(Call call) {
        List<Room> playing = playing();
        int at = playing.indexOf(room(call.param("rid")));
        if (playing.isEmpty()) {
            return call.answer(StandInServer.error(102, "没有更多直播间了"));
        }
        int step = "up".equals(call.param("direction")) ? -1 : 1;
        Room next = playing.get(Math.floorMod(at + step, playing.size()));
        Map<String, Object> data = map("rid", next.rid);
        data.put("nickname", next.nickname);
        data.put("headPic", call.request.getRequestUrl().resolve("/user/avatar?uid=" + next.anchorUid).toString());
        data.put("videoPlayUrl", "rtmp://" + MSG_HOST + "/live/" + next.rid);
        return call.answer(StandInServer.ok(data));
    }

    private MockResponse open(Call call) {
        String rid = call.param("rid");
        // The socket carries the session in its address, as the app reads it from its cookies.
        String sid = call.param("PHPSESSID");
        String session = sid == null ? null : server.sessions.get(sid);
        String uid = session == null || session.isEmpty() || !session.equals(call.param("uid")) ? null : session;
        boolean flower = String.valueOf(call.request.getHeader("Host")).startsWith(FLOWER_HOST + ":");
        return call.answer(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private Member member;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (Rooms.this) {
                    Room room = room(rid);
                    if (room == null) {
                        webSocket.send(frame("onConnectStatus", 102, "直播间不存在", null));
                        webSocket.close(PushSocket.NORMAL_CLOSURE, "no room");
                        return;
                    }
                    if (room.kicked.contains(uid)) {
                        webSocket.send(frame("onConnectStatus", KICKED, "你已被踢出直播间", null));
                        webSocket.close(PushSocket.NORMAL_CLOSURE, "kicked");
                        return;
                    }
                    member = new Member();
                    member.uid = uid;
                    Accounts.User user = uid == null ? null : server.accounts.byUid(uid);
                    member.nickname = user != null ? user.nickname : uid;
                    member.socket = webSocket;
                    if (flower) {
                        room.flowers.add(member);
                        return;
                    }
                    room.members.add(member);
                    room.playing |= uid != null && uid.equals(room.anchorUid);
                    JsonObject init = new JsonObject();
                    init.addProperty("uId", uid == null ? "-1" : uid);
                    init.addProperty("type", uid == null ? -1 : uid.equals(room.anchorUid) ? 1 : 3);
                    init.addProperty("nickName", member.nickname);
                    webSocket.send(frame("onInitRoom", 0, "", init));
                    if (uid != null) {
                        tell(room, "onLogin", user(room, member));
                    }
                    onlineChanged(room);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                String cmd = json.has("cmd") ? json.get("cmd").getAsString() : "";
                synchronized (Rooms.this) {
                    Room room = room(rid);
                    if (room != null && member != null) {
                        command(room, member, cmd, json);
                    }
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                leave();
                try {
                    Thread.sleep(closeAnswerDelay);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                webSocket.close(PushSocket.NORMAL_CLOSURE, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                leave();
            }

            private void leave() {
                synchronized (Rooms.this) {
                    Room room = room(rid);
                    if (room == null || member == null || !(room.members.remove(member) || room.flowers.remove(member))) {
                        return;
                    }
                    if (!flower) {
                        room.playing &= member.uid == null || !member.uid.equals(room.anchorUid);
                        if (member.uid != null) {
                            JsonObject logout = user(room, member);
                            logout.addProperty("onlineNumber", room.members.size());
                            tell(room, "onLogout", logout);
                        }
                        onlineChanged(room);
                    }
                }
            }
        }));
    }

    private void command(Room room, Member member, String cmd, JsonObject json) {
        String msg = json.has("msg") ? json.get("msg").getAsString() : "";
        if ("sendFlower".equals(cmd)) {
            for (Member other : room.flowers) {
                if (other != member) {
                    other.socket.send(frame("onSendFlower", 0, "", user(room, member)));
                }
            }
            return;
        }
        if ("callHeartbeat".equals(cmd)) {
            return;
        }
        if (member.uid == null) {
            member.socket.send(frame(answerOf(cmd), -100, "请先登录", null));
            return;
        }
        if (server.people.command(this, room, member, cmd, json)) {
            return;
        }
        JsonObject data = user(room, member);
        switch (cmd) {
            case "sendMsg":
                data.addProperty("fromUid", member.uid);
                data.addProperty("fromNickname", member.nickname);
                data.addProperty("fromType", data.get("type").getAsInt());
                data.addProperty("msg", msg);
                data.addProperty("private", "0");
                // type: the uid replied to, "0" for the room.
                String to = json.has("type") ? json.get("type").getAsString() : "0";
                if (!"0".equals(to)) {
                    Accounts.User target = server.accounts.byUid(to);
                    data.addProperty("toUid", to);
                    data.addProperty("toNickname", target != null ? target.nickname : to);
                }
                data.addProperty("time", System.currentTimeMillis() / 1000);
                server.gifts.heard(room, member.uid, msg);
                tell(room, "onSendMsg", data);
                break;
            case "sendBarrage":
            case "sendExtraBarrage":
                if (!room.barrage) {
                    member.socket.send(frame("onSendBarrage", 140, "本直播间已关闭弹幕", null));
                } else if ("sendBarrage".equals(cmd) && !server.pages.spend(member.uid, BARRAGE_PRICE)) {
                    member.socket.send(frame("onSendBarrage", 101, "余额不足", null));
                } else {
                    member.socket.send(frame("onSendBarrage", 0, "", null));
                    data.addProperty("msg", msg);
                    // btype 1: a paid barrage, with its cost; 0: a free one.
                    data.addProperty("btype", "sendBarrage".equals(cmd) ? 1 : 0);
                    data.addProperty("cost", "sendBarrage".equals(cmd) ? String.valueOf(BARRAGE_PRICE) : "0");
                    tell(room, "onNewBulletBarrage", data);
                }
                break;
            case "sendBroadcast":
                int left = cards.getOrDefault(member.uid, 0);
                if (left > 0) {
                    cards.put(member.uid, --left);
                } else if (!server.pages.spend(member.uid, BROADCAST_PRICE)) {
                    member.socket.send(frame("onBroadCast", 101, "余额不足", null));
                    break;
                }
                data.addProperty("msg", msg);
                data.addProperty("cardNum", left);
                data.addProperty("rid", room.rid);
                // The sender hears its cards left; every room shows the broadcast as a barrage of
                // btype 8.
                member.socket.send(frame("onBroadCast", 0, "", data));
                data.addProperty("btype", 8);
                for (Room each : rooms.values()) {
                    tell(each, "onNewBulletBarrage", data);
                }
                break;
            case "userAttention":
                data.addProperty("isNew", true);
                tell(room, "onUserAttention", data);
                break;
            case "userShare":
                tell(room, "onUserShare", data);
                break;
            case "sendGift":
                server.gifts.send(room, member, json);
                break;
            default:
                break;
        }
    }

    /** The command an error about a client's command is told under. */
    private static String answerOf(String cmd) {
        switch (cmd) {
            case "sendMsg":
                return "onSendMsg";
            case "sendBroadcast":
                return "onBroadCast";
            case "sendGift":
                return "onSendGift";
            default:
                return "onSendBarrage";
        }
    }

    private JsonObject user(Room room, Member member) {
        JsonObject user = new JsonObject();
        user.addProperty("uId", member.uid);
        user.addProperty("uid", member.uid);
        user.addProperty("nickName", member.nickname);
        user.addProperty("nickname", member.nickname);
        user.addProperty("type", member.uid != null && member.uid.equals(room.anchorUid) ? 1 : 3);
        // The user's level, as the profiles give it: a thousand coins a level.
        user.addProperty("level", member.uid == null ? 0 : server.pages.coins(member.uid) / 1000);
        user.addProperty("onlineNumber", room.members.size());
        return user;
    }

    private void onlineChanged(Room room) {
        JsonObject num = new JsonObject();
        num.addProperty("num", room.members.size());
        tell(room, "onRefreshOnlineNum", num);
    }

    /** Sends a frame to every message socket of the room. */
    synchronized void tell(Room room, String cmd, JsonObject data) {
        String frame = frame(cmd, 0, "", data);
        for (Member member : room.members) {
            member.socket.send(frame);
        }
    }

    /** The rooms playing: those opened and the home lists' anchors' that play. */
    synchronized List<Room> playing() {
        for (Map<String, Object> anchor : server.home.anchors()) {
            room(String.valueOf(anchor.get("rid")));
        }
        List<Room> playing = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.playing) {
                playing.add(room);
            }
        }
        return playing;
    }

    /** The anchor's open rooms. */
    synchronized List<Room> roomsOf(String anchorUid) {
        List<Room> of = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.anchorUid.equals(anchorUid)) {
                of.add(room);
            }
        }
        return of;
    }

    /** The room the user is in on a message socket, or null. */
    synchronized Room roomJoinedBy(String uid) {
        for (Room room : rooms.values()) {
            for (Member member : room.members) {
                if (member.uid != null && member.uid.equals(uid)) {
                    return room;
                }
            }
        }
        return null;
    }

    /** Closes the user's sockets in the room, as a kick does. */
    synchronized void kick(Room room, String uid) {
        room.kicked.add(uid);
        for (Member member : all(room)) {
            if (uid.equals(member.uid) && (room.members.remove(member) | room.flowers.remove(member))) {
                member.socket.close(PushSocket.NORMAL_CLOSURE, "kicked");
            }
        }
        onlineChanged(room);
    }

    /** Drops every socket of the room, as a server going away does. */
    synchronized void drop(String rid) {
        Room room = room(rid);
        for (Member member : all(room)) {
            member.socket.close(PushSocket.GOING_AWAY, "going away");
        }
        room.members.clear();
        room.flowers.clear();
    }

    private static List<Member> all(Room room) {
        List<Member> all = new ArrayList<>(room.members);
        all.addAll(room.flowers);
        return all;
    }

    static String frame(String cmd, int errno, String msg, JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("cmd", cmd);
        json.addProperty("errno", String.valueOf(errno));
        json.addProperty("msg", msg);
        if (data != null) {
            json.add("data", data);
        }
        return json.toString();
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }
}
