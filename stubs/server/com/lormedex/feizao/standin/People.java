package com.lormedex.feizao.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The live room's people: who manages a room and who is banned in it. The anchor sets and unsets
 * admins ({@code setAdmin}, {@code unsetAdmin} on the room socket); the anchor and admins kick
 * ({@code ti}: the user's sockets close) and ban for the setting {@code banTime} (seconds; {@link #BAN_SECONDS}
 * unless set) by the server's clock ({@link #passed}) or unban ({@code ban},
 * {@code unBan}) other users; each result goes to the room as {@code onTi}, {@code onBan},
 * {@code onUnBan}, {@code onSetAdmin}, {@code onUnsetAdmin}. A banned user's chat and barrage are
 * refused (errno {@link #BANNED}). The room info tells the viewer's role ({@code userType}: 2 the
 * anchor, 3 an admin, 1 others) and the admins; a user card tells the visitor whether the user is
 * banned in or may be kicked from the room the visitor is in.
 */
final class People {

    static final int BAN_SECONDS = 2 * 3600;
    static final int BANNED = 103;
    static final int NOT_ALLOWED = 104;
    static final int REFUSED = 105;
    /** The fans club's gift: one coin; each adds intimacy with the anchor, up to a day's count. */
    static final int FANS_GIFT_ID = 99;
    static final int FANS_GIFTS_A_DAY = 10;

    private final StandInServer server;
    /** Room id to its admins. */
    private final Map<String, Set<String>> admins = new HashMap<>();
    /** Room id to its banned users and when each ban ends (ms). */
    private final Map<String, Map<String, Long>> bans = new HashMap<>();
    /** How far the server's clock was moved on (ms), as time passing would. */
    long passed;
    /** Room id to each user's score: the coins the user gave in the room. */
    private final Map<String, Map<String, Integer>> scores = new HashMap<>();
    /** User and day to the fans gifts the user gave that day. */
    private final Map<String, Integer> fansGifts = new HashMap<>();
    /** Anchor uid to its guards, newest first. */
    private final Map<String, List<Map<String, Object>>> guards = new HashMap<>();
    /** Room id to its fans and each one's intimacy. */
    private final Map<String, Map<String, Integer>> fans = new HashMap<>();

    People(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.register("/room/getOnlineUsers", this::audience);
        server.register("/room/getRoomRankList", this::roomRank);
        server.register("/fans/list", call -> call.param("rid") != null ? fansRank(call) : medals(call));
        server.register("/fans/setMedal", this::wear);
        server.register("/social/canChat", this::canChat);
        server.register("/room/GetSendedFansGiftInfo", this::dayFansGift);
        server.register("/guard/getModeratorGuards", call -> {
            synchronized (server.rooms) {
                return call.answer(StandInServer.ok(new ArrayList<>(guards.getOrDefault(call.param("mid"), List.of()))));
            }
        });
    }

    /**
     * Makes the user the anchor's guard of that type (1 to 3: a month's cost 100 times the type),
     * renewing an earlier one, and tells the anchor's rooms on the socket (a barrage of btype 2).
     */
    void guard(String anchorUid, String uid, int type) {
        Accounts.User user = server.accounts.byUid(uid);
        Map<String, Object> guard = new LinkedHashMap<>();
        guard.put("uid", uid);
        guard.put("nickname", user == null ? uid : user.nickname);
        guard.put("headPic", server.url("/user/avatar?uid=" + uid));
        guard.put("type", String.valueOf(type));
        guard.put("mid", anchorUid);
        guard.put("cost", String.valueOf(100 * type));
        guard.put("timeType", "1");
        JsonObject barrage = new JsonObject();
        barrage.addProperty("btype", 2);
        barrage.addProperty("uid", uid);
        barrage.addProperty("nickname", (String) guard.get("nickname"));
        barrage.addProperty("msg", guard.get("nickname") + " 开通了守护");
        barrage.addProperty("openUid", uid);
        barrage.addProperty("openTimeType", "1");
        barrage.addProperty("openGuardType", String.valueOf(type));
        barrage.addProperty("openHeadPic", (String) guard.get("headPic"));
        barrage.addProperty("cost", (String) guard.get("cost"));
        barrage.addProperty("mid", anchorUid);
        synchronized (server.rooms) {
            List<Map<String, Object>> list = guards.computeIfAbsent(anchorUid, k -> new ArrayList<>());
            list.removeIf(old -> old.get("uid").equals(uid));
            list.add(0, guard);
            for (Rooms.Room room : server.rooms.roomsOf(anchorUid)) {
                server.rooms.tell(room, "onNewBulletBarrage", barrage);
            }
        }
    }

    /** The fans medals of the caller: one of each anchor whose fan the caller is, and the one worn. */
    private okhttp3.mockwebserver.MockResponse medals(Call call) {
        String me = call.uid();
        if (me == null) {
            return call.answer(StandInServer.error(Profiles.NOT_LOGGED_IN, "请先登录"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", medalsOf(me));
        data.put("currentMedal", server.profiles.profile(me).fansMedal);
        data.put("unUseMedal", "fans/medal_off.png");
        synchronized (server.rooms) {
            data.put("leftMedal", FANS_GIFTS_A_DAY - fansGifts.getOrDefault(me + java.time.LocalDate.now(), 0));
        }
        data.put("modHasMedal", true);
        return call.answer(StandInServer.ok(data));
    }

    private List<Map<String, Object>> medalsOf(String uid) {
        List<Map<String, Object>> medals = new ArrayList<>();
        synchronized (server.rooms) {
            fans.forEach((rid, members) -> {
                Rooms.Room room = server.rooms.room(rid);
                if (members.containsKey(uid) && room != null) {
                    Map<String, Object> medal = new LinkedHashMap<>();
                    medal.put("mid", room.anchorUid);
                    medal.put("medalPic", "fans/medal_" + room.anchorUid + ".png");
                    medal.put("medalName", room.nickname + "的粉丝");
                    medal.put("level", 1 + members.get(uid) / 100);
                    medals.add(medal);
                }
            });
        }
        return medals;
    }

    /** Wears (adorn 1) or takes off the caller's medal of the anchor medalId; only a fan's. */
    private okhttp3.mockwebserver.MockResponse wear(Call call) {
        String me = call.uid();
        if (me == null) {
            return call.answer(StandInServer.error(Profiles.NOT_LOGGED_IN, "请先登录"));
        }
        for (Map<String, Object> medal : medalsOf(me)) {
            if (medal.get("mid").equals(call.param("medalId"))) {
                boolean adorn = call.intParam("adorn", 0) == 1;
                server.profiles.profile(me).fansMedal = adorn ? (String) medal.get("medalPic") : null;
                return call.answer(StandInServer.ok(medal, adorn ? "佩戴成功" : "已取下"));
            }
        }
        return call.answer(StandInServer.error(REFUSED, "你还不是TA的粉丝"));
    }

    /** Today's gift to a fan: one fans club gift for each anchor whose fan the caller is. */
    private okhttp3.mockwebserver.MockResponse dayFansGift(Call call) {
        int clubs = call.uid() == null ? 0 : medalsOf(call.uid()).size();
        if (clubs == 0) {
            return call.answer(StandInServer.error(REFUSED, "加入粉丝团后每天可领粉丝礼物"));
        }
        Map<String, Object> gift = new LinkedHashMap<>();
        gift.put("giftId", String.valueOf(FANS_GIFT_ID));
        gift.put("giftName", "粉丝团礼物");
        gift.put("giftPic", "");
        gift.put("num", clubs);
        return call.answer(StandInServer.ok(gift));
    }

    /** Whether the caller may write to the user privately: once following the user, or followed by them. */
    private okhttp3.mockwebserver.MockResponse canChat(Call call) {
        String uid = call.param("uid");
        String me = call.uid();
        if (me == null) {
            return call.answer(StandInServer.error(Profiles.NOT_LOGGED_IN, "请先登录"));
        }
        boolean can = server.moments.follows(me, uid) || server.moments.follows(uid, me);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("canChat", can);
        data.put("msg", can ? "" : "关注TA后才能私信");
        return call.answer(StandInServer.ok(data));
    }

    /** Adds to a fan's intimacy with the room's anchor, making the user a fan. */
    void befriend(String rid, String uid, int intimacy) {
        synchronized (server.rooms) {
            fans.computeIfAbsent(rid, k -> new HashMap<>()).merge(uid, intimacy, Integer::sum);
        }
    }

    /** The users of the map by value, most first, each as a rank row. */
    private List<Map<String, Object>> ranked(Call call, Map<String, Integer> values) {
        List<Map.Entry<String, Integer>> entries;
        synchronized (server.rooms) {
            entries = new ArrayList<>(values.entrySet());
        }
        entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : entries) {
            Accounts.User user = server.accounts.byUid(entry.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", entry.getKey());
            row.put("nickname", user == null ? entry.getKey() : user.nickname);
            row.put("headPic", call.request.getRequestUrl().resolve("/user/avatar?uid=" + entry.getKey()).toString());
            row.put("score", String.valueOf(entry.getValue()));
            rows.add(row);
        }
        return rows;
    }

    /** A page (ten from page 0) of the room's users by what they gave in it. */
    private okhttp3.mockwebserver.MockResponse roomRank(Call call) {
        List<Map<String, Object>> rows = ranked(call, scores.getOrDefault(call.param("rid"), Map.of()));
        int from = Math.min(rows.size(), call.intParam("page", 0) * 10);
        return call.answer(StandInServer.ok(rows.subList(from, Math.min(rows.size(), from + 10))));
    }

    /** The room's fans by intimacy, the caller's place among them (0: not a fan) and their count. */
    private okhttp3.mockwebserver.MockResponse fansRank(Call call) {
        List<Map<String, Object>> rows = ranked(call, fans.getOrDefault(call.param("rid"), Map.of()));
        int mine = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).get("uid").equals(call.uid())) {
                mine = i + 1;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("myRank", mine);
        data.put("totalFans", String.valueOf(rows.size()));
        data.put("list", rows);
        return call.answer(StandInServer.ok(data));
    }

    /** Adds to what the user gave in the room. */
    void give(String rid, String uid, int coins) {
        synchronized (server.rooms) {
            scores.computeIfAbsent(rid, k -> new HashMap<>()).merge(uid, coins, Integer::sum);
        }
    }

    /** The coins all users gave in the room. */
    int received(String rid) {
        synchronized (server.rooms) {
            return scores.getOrDefault(rid, Map.of()).values().stream().mapToInt(Integer::intValue).sum();
        }
    }

    private int score(String rid, String uid) {
        return scores.getOrDefault(rid, Map.of()).getOrDefault(uid, 0);
    }

    /**
     * The logged-in users on the room's message socket, by score, then as they came, with their
     * role, fans medal, guard type (of the room's anchor) and avatar frame.
     */
    private okhttp3.mockwebserver.MockResponse audience(Call call) {
        Map<String, Integer> ranked = new LinkedHashMap<>();
        List<String> admins;
        Map<String, String> guardTypes = new HashMap<>();
        synchronized (server.rooms) {
            Rooms.Room room = server.rooms.room(call.param("rid"));
            if (room == null) {
                return call.answer(StandInServer.error(102, "直播间不存在"));
            }
            List<String> uids = new ArrayList<>();
            for (Rooms.Member member : room.members) {
                if (member.uid != null && !uids.contains(member.uid)) {
                    uids.add(member.uid);
                }
            }
            uids.sort(Comparator.comparingInt((String uid) -> score(room.rid, uid)).reversed());
            uids.forEach(uid -> ranked.put(uid, score(room.rid, uid)));
            admins = new ArrayList<>(admins(room.rid));
            guards.getOrDefault(room.anchorUid, List.of()).forEach(guard -> guardTypes.put((String) guard.get("uid"), (String) guard.get("type")));
        }
        List<Map<String, Object>> users = new ArrayList<>();
        ranked.forEach((uid, score) -> {
            Accounts.User user = server.accounts.byUid(uid);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uid", uid);
            row.put("nickname", user == null ? uid : user.nickname);
            row.put("headPic", call.request.getRequestUrl().resolve("/user/avatar?uid=" + uid).toString());
            row.put("score", String.valueOf(score));
            row.put("level", String.valueOf(server.pages.coins(uid) / 1000));
            row.put("type", admins.contains(uid) ? "3" : "");
            row.put("fansMedal", server.profiles.profile(uid).fansMedal);
            row.put("isGuard", guardTypes.containsKey(uid));
            row.put("guardType", guardTypes.getOrDefault(uid, "0"));
            String frame = server.profiles.profile(uid).frameEffect;
            row.put("headPicFrameEffect", frame == null ? null : call.request.getRequestUrl().resolve(frame).toString());
            users.add(row);
        });
        return call.answer(StandInServer.ok(users));
    }

    void clear() {
        synchronized (server.rooms) {
            admins.clear();
            bans.clear();
            passed = 0;
            scores.clear();
            fans.clear();
            guards.clear();
            fansGifts.clear();
        }
    }

    /** What the room info tells the viewer about the room's people. */
    Map<String, Object> roomInfo(Rooms.Room room, String uid) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userType", role(room, uid));
        info.put("adminUids", admins(room.rid));
        info.put("showOlU", true);
        info.put("fansMedalGiftId", FANS_GIFT_ID);
        return info;
    }

    /** 2 the anchor, 3 an admin, 1 anyone else. */
    int role(Rooms.Room room, String uid) {
        return uid == null ? 1 : uid.equals(room.anchorUid) ? 2 : admins(room.rid).contains(uid) ? 3 : 1;
    }

    private Set<String> admins(String rid) {
        return admins.computeIfAbsent(rid, k -> new HashSet<>());
    }

    boolean banned(String rid, String uid) {
        Long until = bans.getOrDefault(rid, Map.of()).get(uid);
        return until != null && until > System.currentTimeMillis() + passed;
    }

    /** What a user's card adds for the visitor, about the room the visitor is in. */
    Map<String, Object> card(String uid, String visitor) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("level", server.pages.coins(uid) / 1000);
        synchronized (server.rooms) {
            Rooms.Room room = server.rooms.roomJoinedBy(visitor);
            card.put("isBan", String.valueOf(room != null && banned(room.rid, uid)));
            card.put("canBeKicked", room != null && manages(room, visitor, uid));
        }
        return card;
    }

    /** Whether the operator may kick or ban the user: the anchor anyone, an admin plain users. */
    private boolean manages(Rooms.Room room, String operator, String uid) {
        int mine = role(room, operator);
        int theirs = role(room, uid);
        return !uid.equals(operator) && (mine == 2 || mine == 3 && theirs == 1);
    }

    /** Handles a socket command of the room's people; false when it is not one. */
    boolean command(Rooms rooms, Rooms.Room room, Rooms.Member member, String cmd, JsonObject json) {
        String uid = json.has("uid") ? json.get("uid").getAsString() : null;
        switch (cmd) {
            case "sendMsg":
            case "sendBarrage":
            case "sendExtraBarrage":
                if (banned(room.rid, member.uid)) {
                    member.socket.send(Rooms.frame("sendMsg".equals(cmd) ? "onSendMsg" : "onSendBarrage", BANNED, "你已被禁言", null));
                    return true;
                }
                return false;
            case "sendGift":
                if (!json.has("giftId") || json.get("giftId").getAsInt() != FANS_GIFT_ID) {
                    return false;
                }
                if (!server.pages.spend(member.uid, 1)) {
                    member.socket.send(Rooms.frame("onSendGift", 101, "余额不足", null));
                    return true;
                }
                int given = fansGifts.merge(member.uid + java.time.LocalDate.now(), 1, Integer::sum);
                boolean isNew = !fans.getOrDefault(room.rid, Map.of()).containsKey(member.uid);
                befriend(room.rid, member.uid, given <= FANS_GIFTS_A_DAY ? 10 : 0);
                if (isNew) {
                    JsonObject medal = new JsonObject();
                    medal.addProperty("mid", room.anchorUid);
                    medal.addProperty("medalPic", "fans/medal_" + room.anchorUid + ".png");
                    medal.addProperty("medalName", room.nickname + "的粉丝");
                    medal.addProperty("level", 1);
                    JsonObject data = new JsonObject();
                    data.add("medal", medal);
                    data.addProperty("res", 1);
                    data.addProperty("msg", "你成为了" + room.nickname + "的粉丝");
                    member.socket.send(Rooms.frame("onBeFans", 0, "", data));
                }
                return true;
            case "ti":
            case "ban":
            case "unBan":
            case "setAdmin":
            case "unsetAdmin":
                break;
            default:
                return false;
        }
        boolean anchorOnly = cmd.endsWith("Admin");
        if (uid == null || (anchorOnly ? role(room, member.uid) != 2 || uid.equals(member.uid) : !manages(room, member.uid, uid))) {
            member.socket.send(Rooms.frame("on" + Character.toUpperCase(cmd.charAt(0)) + cmd.substring(1), NOT_ALLOWED, "没有权限", null));
            return true;
        }
        Accounts.User target = server.accounts.byUid(uid);
        String nickname = target == null ? uid : target.nickname;
        JsonObject data = new JsonObject();
        data.addProperty("operatorUid", member.uid);
        data.addProperty("operatorNickName", member.nickname);
        switch (cmd) {
            case "ti":
                data.addProperty("tiUid", uid);
                data.addProperty("tiNickName", nickname);
                rooms.tell(room, "onTi", data);
                rooms.kick(room, uid);
                break;
            case "ban":
                int banTime = ((Number) server.accounts.settings().get("banTime")).intValue();
                bans.computeIfAbsent(room.rid, k -> new HashMap<>()).put(uid, System.currentTimeMillis() + passed + banTime * 1000L);
                data.addProperty("banUid", uid);
                data.addProperty("banNickName", nickname);
                data.addProperty("expires", String.valueOf(banTime));
                rooms.tell(room, "onBan", data);
                break;
            case "unBan":
                bans.getOrDefault(room.rid, new HashMap<>()).remove(uid);
                data.addProperty("unBanUid", uid);
                data.addProperty("unBanNickName", nickname);
                rooms.tell(room, "onUnBan", data);
                break;
            case "setAdmin":
                admins(room.rid).add(uid);
                data.addProperty("setAdminUid", uid);
                data.addProperty("setAdminNickName", nickname);
                rooms.tell(room, "onSetAdmin", data);
                break;
            default:
                admins(room.rid).remove(uid);
                data.addProperty("unSetAdminUid", uid);
                data.addProperty("unsetAdminNickName", nickname);
                rooms.tell(room, "onUnsetAdmin", data);
                break;
        }
        return true;
    }
}
