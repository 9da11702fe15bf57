package com.lormedex.feizao.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

/**
 * The room's shows: the game list ({@code /configCenter/gameListMenu}) and the game pages, whose
 * script calls the app's {@code gBridge}; the room's activity cards ({@code /roomV5/getActivities}:
 * a star-collecting card with its rank lines and progress, a PK card with its scores and time left),
 * whose lines and scores move as gifts count for them ({@code onCIconInfo}, {@code onPkIconInfo}).
 *
 * <p>Video chat ({@code /mLive/*}): the anchor sets the seat mode (1: off, 2 to 4 seats) and invites
 * a viewer in the room to a free seat ({@code onMLiveInvite} to the viewer); the viewer accepts,
 * taking the seat and a push address, or refuses ({@code onMLiveRefuse} to the anchor); a guest
 * quits, or the anchor kicks one ({@code onMLiveQuit}). Each change of seats goes to the room as
 * {@code onMLiveJoinRes} with the seat list: the anchor in seat 1, the guests in 2 up to the mode.
 */
final class Shows {

    /** The games on offer: type, name, width to height (0: full screen), new. */
    private static final Object[][] GAMES = {
            {"1", "幸运转盘", 1.5f, true},
            {"2", "砸金蛋", 2f, false},
            {"3", "欢乐捕鱼", 0f, true},
    };
    static final int STAR_TARGET = 10;
    static final int PK_SECONDS = 300;

    private final StandInServer server;
    /** Room id to activity id to the gifts counted for it. */
    private final Map<String, Map<String, Integer>> counts = new HashMap<>();
    /** Room id to its video chat: the seat mode, the guests by seat, the viewers invited to a seat. */
    private final Map<String, Chat> chats = new HashMap<>();

    private static final class Chat {
        int mode = 1;
        final Map<Integer, String> guests = new LinkedHashMap<>();
        final Map<String, Integer> invited = new HashMap<>();
    }

    Shows(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.register("/configCenter/gameListMenu", this::games);
        server.register("/h5/game", this::game);
        server.register("/roomV5/getActivities", this::activities);
        server.register("/h5/activity", this::activity);
        server.register("/mLive/joinerList", call -> withChat(call, false, (room, chat) -> joiners(call, room, chat)));
        server.register("/mLive/setJoinNumMode", call -> withChat(call, true, (room, chat) -> setMode(call, room, chat)));
        server.register("/mLive/invite", call -> withChat(call, true, (room, chat) -> invite(call, room, chat)));
        server.register("/mLive/inviteAccept", call -> withChat(call, false, (room, chat) -> accept(call, room, chat)));
        server.register("/mLive/inviteRefuse", call -> withChat(call, false, (room, chat) -> refuse(call, room, chat)));
        server.register("/mLive/end", call -> withChat(call, false, (room, chat) -> quit(call, room, chat, call.uid(), "quit")));
        server.register("/mLive/ti", call -> withChat(call, true, (room, chat) -> quit(call, room, chat, call.param("toUid"), "tiJoiner")));
    }

    synchronized void clear() {
        counts.clear();
        chats.clear();
    }

    private interface ChatAnswer {
        MockResponse of(Rooms.Room room, Chat chat);
    }

    /** The caller's room: the one of the rid, or for the anchor's calls without one, the anchor's own. */
    private synchronized MockResponse withChat(Call call, boolean anchorOnly, ChatAnswer answer) {
        String uid = call.uid();
        if (uid == null) {
            return call.answer(StandInServer.error(-100, "请先登录"));
        }
        Rooms.Room room = call.param("rid") != null ? server.rooms.room(call.param("rid")) : server.rooms.roomOf(uid);
        if (room == null) {
            return call.answer(StandInServer.error(102, "直播间不存在"));
        }
        if (anchorOnly && !uid.equals(room.anchorUid)) {
            return call.answer(StandInServer.error(50303, "只有主播可以操作连麦"));
        }
        return answer.of(room, chats.computeIfAbsent(room.rid, key -> new Chat()));
    }

    private MockResponse joiners(Call call, Rooms.Room room, Chat chat) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("joinNumMode", chat.mode);
        data.put("joinerList", seats(call, room, chat));
        return call.answer(StandInServer.ok(data));
    }

    private MockResponse setMode(Call call, Rooms.Room room, Chat chat) {
        int mode = call.param("num") == null ? 0 : Integer.parseInt(call.param("num"));
        if (mode < 1 || mode > 4 || mode - 1 < chat.guests.size()) {
            return call.answer(StandInServer.error(50305, "麦位数不能少于连麦的嘉宾"));
        }
        chat.mode = mode;
        chat.invited.clear();
        joined(call, room, chat, room.anchorUid, 1);
        return call.answer(StandInServer.ok(null));
    }

    private MockResponse invite(Call call, Rooms.Room room, Chat chat) {
        String uid = call.param("toUid");
        if (chat.mode < 2) {
            return call.answer(StandInServer.error(50300, "请先开启连麦"));
        }
        int seat = 2;
        while (chat.guests.containsKey(seat) || chat.invited.containsValue(seat)) {
            seat++;
        }
        if (seat > chat.mode) {
            return call.answer(StandInServer.error(50302, "麦位已满"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("joinNumMode", chat.mode);
        data.addProperty("position", seat);
        data.addProperty("uid", room.anchorUid);
        if (!send(room, uid, "onMLiveInvite", data)) {
            return call.answer(StandInServer.error(50304, "对方不在直播间"));
        }
        chat.invited.put(uid, seat);
        return call.answer(StandInServer.ok(null));
    }

    private MockResponse accept(Call call, Rooms.Room room, Chat chat) {
        Integer seat = chat.invited.remove(call.uid());
        if (seat == null) {
            return call.answer(StandInServer.error(50306, "邀请已失效"));
        }
        chat.guests.put(seat, call.uid());
        Map<String, Object> me = seat(call, room, call.uid(), seat);
        JsonObject push = new JsonObject();
        push.addProperty("pushAddr", "rtmp://" + Rooms.MSG_HOST + "/push/" + room.rid + "_" + call.uid());
        me.put("pushUrl", Base64.getEncoder().encodeToString(push.toString().getBytes(StandardCharsets.UTF_8)));
        joined(call, room, chat, call.uid(), seat);
        return call.answer(StandInServer.ok(me));
    }

    private MockResponse refuse(Call call, Rooms.Room room, Chat chat) {
        if (chat.invited.remove(call.uid()) == null) {
            return call.answer(StandInServer.error(50306, "邀请已失效"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", call.uid());
        data.addProperty("nickname", nickname(call.uid()));
        send(room, room.anchorUid, "onMLiveRefuse", data);
        return call.answer(StandInServer.ok(null));
    }

    private MockResponse quit(Call call, Rooms.Room room, Chat chat, String uid, String type) {
        Integer seat = null;
        for (Map.Entry<Integer, String> guest : chat.guests.entrySet()) {
            if (guest.getValue().equals(uid)) {
                seat = guest.getKey();
            }
        }
        if (seat == null) {
            return call.answer(StandInServer.error(50307, "不在麦上"));
        }
        chat.guests.remove(seat);
        JsonObject data = new JsonObject();
        data.addProperty("joinNumMode", chat.mode);
        data.addProperty("uid", uid);
        data.addProperty("position", seat);
        data.addProperty("quitType", type);
        server.rooms.tell(room, "onMLiveQuit", data);
        return call.answer(StandInServer.ok(null));
    }

    /** Tells the room its seats after a change made by the trigger. */
    private void joined(Call call, Rooms.Room room, Chat chat, String trigger, int seat) {
        JsonObject data = new JsonObject();
        data.addProperty("res", 1);
        data.addProperty("joinNumMode", chat.mode);
        data.addProperty("triggerUid", trigger);
        data.addProperty("position", seat);
        data.add("joinerList", StandInServer.GSON.toJsonTree(seats(call, room, chat)));
        server.rooms.tell(room, "onMLiveJoinRes", data);
    }

    private List<Map<String, Object>> seats(Call call, Rooms.Room room, Chat chat) {
        List<Map<String, Object>> seats = new ArrayList<>();
        if (chat.mode > 1) {
            seats.add(seat(call, room, room.anchorUid, 1));
            for (Map.Entry<Integer, String> guest : chat.guests.entrySet()) {
                seats.add(seat(call, room, guest.getValue(), guest.getKey()));
            }
        }
        return seats;
    }

    private Map<String, Object> seat(Call call, Rooms.Room room, String uid, int position) {
        Map<String, Object> seat = new LinkedHashMap<>();
        seat.put("uid", uid);
        seat.put("nickname", uid.equals(room.anchorUid) ? room.nickname : nickname(uid));
        seat.put("headPic", call.request.getRequestUrl().resolve("/user/avatar?uid=" + uid).toString());
        seat.put("position", position);
        seat.put("pullUrl", "rtmp://" + Rooms.MSG_HOST + "/live/" + room.rid + (position == 1 ? "" : "_" + uid));
        return seat;
    }

    private String nickname(String uid) {
        Accounts.User user = server.accounts.byUid(uid);
        return user == null ? uid : user.nickname;
    }

    /** Sends a frame to the user's sockets in the room; false when the user is not there. */
    private boolean send(Rooms.Room room, String uid, String cmd, JsonObject data) {
        boolean sent = false;
        synchronized (server.rooms) {
            for (Rooms.Member member : room.members) {
                if (uid != null && uid.equals(member.uid)) {
                    sent = member.socket.send(Rooms.frame(cmd, 0, "", data));
                }
            }
        }
        return sent;
    }

    private MockResponse games(Call call) {
        HttpUrl url = call.request.getRequestUrl();
        String uid = call.uid();
        List<Map<String, Object>> games = new ArrayList<>();
        for (Object[] each : GAMES) {
            Map<String, Object> game = new LinkedHashMap<>();
            game.put("id", each[0]);
            game.put("type", each[0]);
            game.put("name", each[1]);
            game.put("icon", url.resolve("/h5/game.png?type=" + each[0]).toString());
            game.put("url", url.resolve("/h5/game?type=" + each[0] + "&rid=" + call.param("rid")
                    + (uid == null ? "" : "&uid=" + uid)).toString());
            game.put("widthHeight", each[2]);
            game.put("isRedPoint", each[3]);
            games.add(game);
        }
        return call.answer(StandInServer.ok(games));
    }

    /** A game: it shows the player's coins to the app as it loads; it can ask for a top-up or close. */
    private MockResponse game(Call call) {
        String uid = call.param("uid");
        String name = "";
        for (Object[] each : GAMES) {
            if (each[0].equals(call.param("type"))) {
                name = (String) each[1];
            }
        }
        int coins = uid == null ? 0 : server.pages.coins(uid);
        return call.answer(html("gBridge.refreshCoin('" + coins + "');",
                "<h1>" + name + "</h1><p>金币：" + coins + "</p>"
                        + "<button id=\"recharge\" onclick=\"gBridge.recharge()\">充值</button>"
                        + "<button id=\"close\" onclick=\"gBridge.closeWeb()\">关闭</button>"));
    }

    private synchronized MockResponse activities(Call call) {
        Rooms.Room room = server.rooms.room(call.param("rid"));
        if (room == null) {
            return call.answer(StandInServer.error(102, "直播间不存在"));
        }
        HttpUrl url = call.request.getRequestUrl();
        Map<String, Integer> count = counts(room.rid);
        Map<String, Object> star = new LinkedHashMap<>();
        star.put("activityId", "star");
        star.put("logo", url.resolve("/h5/activity.png?id=star").toString());
        star.put("activityType", 2);
        star.put("logoJumpKey", "h5");
        star.put("logoJumpUrl", url.resolve("/h5/activity?id=star&rid=" + room.rid).toString());
        star.put("targetNum", STAR_TARGET);
        star.put("activityPropertyCount", count.get("star"));
        star.put("progressBarColor", "#FFFF5A8C");
        star.put("progressFontColor", "#FFFFFFFF");
        star.put("progressBgColor", "#66000000");
        List<Map<String, String>> pairs = new ArrayList<>();
        String[] lines = starLines(room.rid);
        String[] names = {"本房排名", "星星", "距上一名"};
        for (int i = 0; i < names.length; i++) {
            Map<String, String> pair = new LinkedHashMap<>();
            pair.put("name", names[i]);
            pair.put("value", lines[i].replace("-", ""));
            pairs.add(pair);
        }
        star.put("pairInfos", pairs);
        Map<String, Object> pk = new LinkedHashMap<>();
        pk.put("activityId", "pk");
        pk.put("logo", url.resolve("/h5/activity.png?id=pk").toString());
        pk.put("logoJumpKey", "h5");
        pk.put("logoJumpUrl", url.resolve("/h5/activity?id=pk&rid=" + room.rid).toString());
        pk.put("pkInfo", pkInfo(room));
        List<Object> list = new ArrayList<>();
        list.add(star);
        list.add(pk);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("activityLists", list);
        return call.answer(StandInServer.ok(data));
    }

    private MockResponse activity(Call call) {
        String id = call.param("id");
        Map<String, Integer> count = counts(call.param("rid"));
        return call.answer(html("", "<h1>" + ("pk".equals(id) ? "主播PK赛" : "集星星") + "</h1><p>本房已收集："
                + count.getOrDefault(id, 0) + "</p>"));
    }

    /**
     * Counts gifts for one of the room's activities and tells the room the card's new lines: for
     * the star card its rank lines, for the PK card the scores and time left.
     */
    synchronized void countGifts(String rid, String activityId, int num) {
        Rooms.Room room = server.rooms.room(rid);
        counts(rid).merge(activityId, num, Integer::sum);
        if ("pk".equals(activityId)) {
            server.rooms.tell(room, "onPkIconInfo", pkInfo(room));
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("activityId", activityId);
        JsonArray lines = new JsonArray();
        for (String line : starLines(rid)) {
            lines.add(line);
        }
        info.add("pairInfos", lines);
        server.rooms.tell(room, "onCIconInfo", info);
    }

    /** The star card's lines: the room's rank among the rooms counting stars, its stars, the gap to the one above ("-n"). */
    private String[] starLines(String rid) {
        int mine = counts(rid).get("star");
        int rank = 1;
        int above = Integer.MAX_VALUE;
        for (Map.Entry<String, Map<String, Integer>> other : counts.entrySet()) {
            int theirs = other.getValue().getOrDefault("star", 0);
            if (!other.getKey().equals(rid) && theirs > mine) {
                rank++;
                above = Math.min(above, theirs);
            }
        }
        return new String[]{String.valueOf(rank), String.valueOf(mine),
                "-" + (above == Integer.MAX_VALUE ? 0 : above - mine)};
    }

    private JsonObject pkInfo(Rooms.Room room) {
        Map<String, Integer> count = counts(room.rid);
        int ours = count.get("pk");
        int theirs = count.get("pkOther");
        JsonObject pk = new JsonObject();
        pk.addProperty("activityId", "pk");
        pk.addProperty("fromNickname", room.nickname);
        pk.addProperty("fromScore", String.valueOf(ours));
        pk.addProperty("toNickname", "挑战者");
        pk.addProperty("toScore", String.valueOf(theirs));
        pk.addProperty("leftTime", PK_SECONDS);
        pk.addProperty("percent", ours + theirs == 0 ? 0.5 : (double) ours / (ours + theirs));
        pk.addProperty("progressText", "");
        return pk;
    }

    private Map<String, Integer> counts(String rid) {
        Map<String, Integer> count = counts.computeIfAbsent(rid, key -> new HashMap<>());
        for (String id : new String[]{"star", "pk", "pkOther"}) {
            count.putIfAbsent(id, 0);
        }
        return count;
    }

    private static MockResponse html(String script, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><script>\n" + script
                        + "\n</script></head>\n<body>" + body + "</body></html>\n");
    }
}
