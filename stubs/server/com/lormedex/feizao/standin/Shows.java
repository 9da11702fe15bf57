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
 * whose lines and scores move as gifts count for them ({@code onCIconInfo}, {@code onPkIconInfo});
 * the camera effects ({@code /effect/index}) and their files; the clips users record of a room
 * ({@code /videoRecord/*}: a signature to upload one, the clip kept with its page {@code /h5/video},
 * three a user in a room, counted in the room's info).
 *
 * <p>Video chat ({@code /mLive/*}): the anchor sets the seat mode (1: off, 2 to 4 seats) and invites
 * a viewer in the room to a free seat ({@code onMLiveInvite} to the viewer); the viewer accepts,
 * taking the seat and a push address, or refuses ({@code onMLiveRefuse} to the anchor); a guest
 * quits, or the anchor kicks one ({@code onMLiveQuit}). Each change of seats goes to the room as
 * {@code onMLiveJoinRes} with the seat list: the anchor in seat 1, the guests in 2 up to the mode.
 *
 * <p>PK ({@code /pk/*}): an anchor invites another playing room, listed by {@code getPlayingRooms}
 * ({@code onInvitePk} to its anchor),
 * who accepts, starting the PK in both rooms ({@code onPKStart}), or refuses ({@code onRefusePK}
 * to the inviter). PK gifts move the scores ({@code onPKGift}, each room's own first); the first
 * {@code endPk} gives the result with the winner's best giver as MVP ({@code onPKResult}) and the
 * loser's punishment ({@code onPkPunish}), the second ends the PK ({@code onPKEnd}).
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
    /** The clips a user may upload of a room. */
    static final int RECORD_MAX = 3;

    private final StandInServer server;
    /** Room id to activity id to the gifts counted for it. */
    private final Map<String, Map<String, Integer>> counts = new HashMap<>();
    /** Room id to its video chat: the seat mode, the guests by seat, the viewers invited to a seat. */
    private final Map<String, Chat> chats = new HashMap<>();

    /** Room id to its PK, the same for both rooms; a room invited to the room that invited it. */
    private final Map<String, Pk> pks = new HashMap<>();
    private final Map<String, String> pkInvites = new HashMap<>();
    /** The kind of PK the rooms play (3: with the gift panel's PK tab). */
    int pkType = 1;
    /** Room id to the clips recorded there: uploader, video id, address. */
    private final Map<String, List<String[]>> clips = new HashMap<>();

    private static final class Pk {
        final Rooms.Room[] rooms;
        final int[] scores = new int[2];
        final String[] mvps = new String[2];
        final int[] best = new int[2];
        boolean over;

        Pk(Rooms.Room inviter, Rooms.Room invited) {
            rooms = new Rooms.Room[]{inviter, invited};
        }

        int side(String rid) {
            return rooms[0].rid.equals(rid) ? 0 : 1;
        }
    }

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
        server.register("/effect/index", this::effects);
        server.register("/effect/file", this::effect);
        server.register("/roomV5/getPkConfig", this::pkConfig);
        // The MVP's effect, a picture the room fades in (the app asks for the Android build of it).
        server.register("/effect/pkMvp.android", call -> new MockResponse().setBody(new okio.Buffer().write(Accounts.onePixelPng(0xFFD700))));
        server.register("/pk/getPlayingRooms", call -> asAnchor(call, room -> pkRooms(call, room)));
        server.register("/pk/invitePk", call -> asAnchor(call, room -> invitePk(call, room)));
        server.register("/pk/dealInvite", call -> asAnchor(call, room -> dealPk(call, room)));
        server.register("/pk/endPk", call -> asAnchor(call, room -> endPk(call, room)));
        server.register("/videoRecord/getUploadSign", call -> withClips(call, (room, mine) -> call.answer(
                StandInServer.ok(java.util.Collections.singletonMap("signature", "clip-" + room.rid + "-" + call.uid() + "-" + mine)))));
        server.register("/videoRecord/uploadSuccess", call -> withClips(call, (room, mine) -> uploaded(call, room)));
        server.register("/h5/video", this::clipPage);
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
        pks.clear();
        pkInvites.clear();
        clips.clear();
        pkType = 1;
    }

    /** The camera effects, each file a small template named for the effect; its MD5 checks the download. */
    private static final String[] EFFECTS = {"兔耳朵", "猫胡子", "爱心雨"};

    private MockResponse effects(Call call) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < EFFECTS.length; i++) {
            Map<String, String> effect = new LinkedHashMap<>();
            effect.put("id", String.valueOf(i + 1));
            effect.put("name", EFFECTS[i]);
            effect.put("url", call.request.getRequestUrl().resolve("/effect/file?id=" + (i + 1)).toString());
            effect.put("md5", okio.ByteString.encodeUtf8(template(i + 1)).md5().hex());
            list.add(effect);
        }
        return call.answer(StandInServer.ok(list));
    }

    private MockResponse effect(Call call) {
        int id = Integer.parseInt(call.param("id"));
        if (id < 1 || id > EFFECTS.length) {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setBody(template(id));
    }

    private static String template(int id) {
        return "{\"effect\":\"" + EFFECTS[id - 1] + "\"}";
    }

    private interface AnchorAnswer {
        MockResponse of(Rooms.Room room);
    }

    private synchronized MockResponse asAnchor(Call call, AnchorAnswer answer) {
        Rooms.Room room = call.uid() == null ? null : server.rooms.roomOf(call.uid());
        if (room == null) {
            return call.answer(StandInServer.error(50310, "只有主播可以PK"));
        }
        return answer.of(room);
    }

    private synchronized MockResponse pkConfig(Call call) {
        Rooms.Room room = server.rooms.roomOf(call.param("mid"));
        Pk pk = room == null ? null : pks.get(room.rid);
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("isPk", pk != null);
        config.put("pkType", pkType);
        config.put("pkTime", PK_SECONDS);
        if (pk != null) {
            Rooms.Room other = pk.rooms[1 - pk.side(room.rid)];
            config.put("otherRid", other.rid);
            config.put("otherNickname", other.nickname);
        }
        return call.answer(StandInServer.ok(config));
    }

    /** The other playing rooms not in a PK; those with a video chat open may take a team PK. */
    private MockResponse pkRooms(Call call, Rooms.Room own) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Rooms.Room room : server.rooms.playing()) {
            if (room != own && !pks.containsKey(room.rid)) {
                Map<String, Object> anchor = new LinkedHashMap<>();
                anchor.put("mid", room.anchorUid);
                anchor.put("rid", room.rid);
                anchor.put("nickName", room.nickname);
                anchor.put("headPic", call.request.getRequestUrl().resolve("/user/avatar?uid=" + room.anchorUid).toString());
                anchor.put("isDisplayRegimentPk", chats.containsKey(room.rid) && chats.get(room.rid).mode > 1);
                list.add(anchor);
            }
        }
        return call.answer(StandInServer.ok(list));
    }

    private MockResponse invitePk(Call call, Rooms.Room from) {
        Rooms.Room to = server.rooms.room(call.param("rid"));
        if (to == null || to == from || !to.playing) {
            return call.answer(StandInServer.error(50311, "对方不在直播"));
        }
        if (pks.containsKey(from.rid) || pks.containsKey(to.rid)) {
            return call.answer(StandInServer.error(50312, "对方正在PK中"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", from.anchorUid);
        data.addProperty("nickname", from.nickname);
        data.addProperty("pkType", pkType);
        if (!send(to, to.anchorUid, "onInvitePk", data)) {
            return call.answer(StandInServer.error(50313, "对方主播不在线"));
        }
        pkInvites.put(to.rid, from.rid);
        return call.answer(StandInServer.ok(new HashMap<>()));
    }

    private MockResponse dealPk(Call call, Rooms.Room to) {
        Rooms.Room from = server.rooms.roomOf(call.param("toUid"));
        if (from == null || !from.rid.equals(pkInvites.get(to.rid))) {
            return call.answer(StandInServer.error(50314, "PK邀请已失效"));
        }
        pkInvites.remove(to.rid);
        if (!"1".equals(call.param("accept"))) {
            JsonObject data = new JsonObject();
            data.addProperty("uid", to.anchorUid);
            data.addProperty("nickname", to.nickname);
            send(from, from.anchorUid, "onRefusePK", data);
            return call.answer(StandInServer.ok(new HashMap<>()));
        }
        Pk pk = new Pk(from, to);
        for (int side = 0; side < 2; side++) {
            pks.put(pk.rooms[side].rid, pk);
            JsonObject start = new JsonObject();
            start.addProperty("pkType", pkType);
            start.addProperty("endTime", System.currentTimeMillis() / 1000 + PK_SECONDS);
            start.addProperty("otherRid", pk.rooms[1 - side].rid);
            start.addProperty("otherNickname", pk.rooms[1 - side].nickname);
            server.rooms.tell(pk.rooms[side], "onPKStart", start);
        }
        return call.answer(StandInServer.ok(new HashMap<>()));
    }

    /** A PK gift sent in the room: its coins count for the room's side and its giver's share toward MVP. */
    synchronized void pkGift(String rid, String uid, int coins) {
        Pk pk = pks.get(rid);
        if (pk == null || pk.over) {
            return;
        }
        int side = pk.side(rid);
        pk.scores[side] += coins;
        Map<String, Integer> given = counts(rid);
        int total = given.merge("pkBy" + uid, coins, Integer::sum);
        if (total > pk.best[side]) {
            pk.best[side] = total;
            pk.mvps[side] = uid;
        }
        for (int each = 0; each < 2; each++) {
            JsonObject gift = new JsonObject();
            gift.addProperty("fromScore", String.valueOf(pk.scores[each]));
            gift.addProperty("toScore", String.valueOf(pk.scores[1 - each]));
            server.rooms.tell(pk.rooms[each], "onPKGift", gift);
        }
    }

    private MockResponse endPk(Call call, Rooms.Room room) {
        Pk pk = pks.get(room.rid);
        if (pk == null) {
            return call.answer(StandInServer.error(50315, "没有进行中的PK"));
        }
        if (pk.over) {
            for (Rooms.Room each : pk.rooms) {
                pks.remove(each.rid);
                JsonObject end = new JsonObject();
                end.addProperty("type", 1);
                server.rooms.tell(each, "onPKEnd", end);
            }
            return call.answer(StandInServer.ok(new HashMap<>()));
        }
        pk.over = true;
        int winner = pk.scores[0] == pk.scores[1] ? -1 : pk.scores[0] > pk.scores[1] ? 0 : 1;
        for (Rooms.Room each : pk.rooms) {
            JsonObject result = new JsonObject();
            result.addProperty("winner", winner < 0 ? "0" : pk.rooms[winner].anchorUid);
            result.addProperty("showPunish", winner >= 0);
            if (winner >= 0 && pk.mvps[winner] != null) {
                JsonObject mvp = new JsonObject();
                mvp.addProperty("nickname", nickname(pk.mvps[winner]));
                mvp.addProperty("headPic", call.request.getRequestUrl().resolve("/user/avatar?uid=" + pk.mvps[winner]).toString());
                result.add("mvpInfo", mvp);
                result.addProperty("pkMvpEffectUrl", call.request.getRequestUrl().resolve("/effect/pkMvp").toString());
            }
            server.rooms.tell(each, "onPKResult", result);
            if (winner >= 0) {
                JsonObject punish = new JsonObject();
                punish.addProperty("type", 0);
                punish.addProperty("msg", pk.rooms[1 - winner].nickname + "接受惩罚：表演才艺");
                server.rooms.tell(each, "onPkPunish", punish);
            }
        }
        return call.answer(StandInServer.ok(new HashMap<>()));
    }

    /** What the room's info tells the user of its clips: how many may be uploaded, how many are. */
    synchronized Map<String, Object> roomInfo(Rooms.Room room, String uid) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("videoMaxNum", RECORD_MAX);
        info.put("videoUploadNum", clipsBy(room.rid, uid));
        return info;
    }

    private int clipsBy(String rid, String uid) {
        int count = 0;
        for (String[] clip : clips.getOrDefault(rid, new ArrayList<>())) {
            count += clip[0].equals(uid) ? 1 : 0;
        }
        return count;
    }

    private interface ClipAnswer {
        MockResponse of(Rooms.Room room, int mine);
    }

    /** The anchor's room of {@code mid} and the caller's clips there, while more may be uploaded. */
    private synchronized MockResponse withClips(Call call, ClipAnswer answer) {
        if (call.uid() == null) {
            return call.answer(StandInServer.error(-100, "请先登录"));
        }
        Rooms.Room room = server.rooms.roomOf(call.param("mid"));
        if (room == null) {
            return call.answer(StandInServer.error(200, "直播间不存在"));
        }
        int mine = clipsBy(room.rid, call.uid());
        if (mine >= RECORD_MAX) {
            return call.answer(StandInServer.error(50320, "小视频数量已达上限"));
        }
        return answer.of(room, mine);
    }

    private MockResponse uploaded(Call call, Rooms.Room room) {
        String id = call.param("videoId");
        if (id == null || call.param("videoUrl") == null) {
            return call.answer(StandInServer.error(50321, "上传失败"));
        }
        clips.computeIfAbsent(room.rid, key -> new ArrayList<>()).add(new String[]{call.uid(), id, call.param("videoUrl")});
        return call.answer(StandInServer.ok(java.util.Collections.singletonMap("shareUrl",
                call.request.getRequestUrl().resolve("/h5/video?id=" + id).toString())));
    }

    private synchronized MockResponse clipPage(Call call) {
        for (Map.Entry<String, List<String[]>> room : clips.entrySet()) {
            for (String[] clip : room.getValue()) {
                if (clip[1].equals(call.param("id"))) {
                    return call.answer(html("", "<h1>" + server.rooms.room(room.getKey()).nickname + "的精彩片段</h1>"));
                }
            }
        }
        return new MockResponse().setResponseCode(404);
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
            return call.answer(StandInServer.error(200, "直播间不存在"));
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
            return call.answer(StandInServer.error(200, "直播间不存在"));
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
        info.addProperty("activityPropertyCount", counts(rid).get(activityId));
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
