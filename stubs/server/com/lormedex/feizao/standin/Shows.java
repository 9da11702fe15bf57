package com.lormedex.feizao.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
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

    Shows(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.register("/configCenter/gameListMenu", this::games);
        server.register("/h5/game", this::game);
        server.register("/roomV5/getActivities", this::activities);
        server.register("/h5/activity", this::activity);
    }

    synchronized void clear() {
        counts.clear();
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
