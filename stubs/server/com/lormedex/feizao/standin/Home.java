package com.lormedex.feizao.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

/**
 * The home and nearby lists: anchors with rooms (the hot list by heat, the recommended by online
 * count, pages of ten from page 0), banners, users with coordinates (nearest first, pages of ten
 * from page 1), whether a room plays, and the exposure reports of the covers shown.
 */
final class Home {

    static final int PAGE_SIZE = 10;

    private final StandInServer server;
    private final List<Map<String, Object>> anchors = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final List<Map<String, Object>> users = new ArrayList<>();
    /** Source ("rec", "loc") to the ids reported shown. */
    private final Map<String, Set<String>> covers = new HashMap<>();

    Home(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.register("/index/focusActivity", call -> call.answer(StandInServer.ok(banners)));
        server.register("/room/getRooms", this::rooms);
        server.register("/room/getRecommend", this::live);
        server.register("/roomV5/isPlaying", this::isPlaying);
        server.register("/room/getOnlineStatus", this::reportCovers);
        server.register("/social/getUsersByLocation", this::nearby);
    }

    synchronized void clear() {
        anchors.clear();
        banners.clear();
        users.clear();
        covers.clear();
    }

    synchronized void addAnchor(long rid, String nickname, String city, int onlineNum, int hot, boolean playing) {
        Map<String, Object> anchor = new HashMap<>();
        anchor.put("rid", rid);
        anchor.put("mid", 1000 + rid);
        anchor.put("nickname", nickname);
        anchor.put("city", city);
        anchor.put("onlineNum", onlineNum);
        anchor.put("hot_count", hot);
        anchor.put("isPlaying", playing);
        anchor.put("headPic", "");
        anchor.put("announcement", "");
        anchor.put("videoPlayFlv", "rtmp://live/" + rid + ".flv");
        anchors.add(anchor);
    }

    synchronized void addBanner(String type, String rid, String linkUrl, String title) {
        Map<String, Object> banner = new HashMap<>();
        banner.put("imageUrl", "");
        banner.put("type", type);
        banner.put("rid", rid);
        banner.put("linkUrl", linkUrl);
        banner.put("title", title);
        banners.add(banner);
    }

    synchronized void addUser(String uid, String nickname, int sex, double lat, double lng, String playingRid) {
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        user.put("nickname", nickname);
        user.put("sex", String.valueOf(sex));
        user.put("age", "22");
        user.put("headPic", "");
        user.put("signature", "");
        user.put("lat", lat);
        user.put("lng", lng);
        user.put("isPlaying", playingRid == null ? "0" : "1");
        user.put("rid", playingRid);
        users.add(user);
    }

    /** The anchors' rooms, for the live rooms to open. */
    synchronized List<Map<String, Object>> anchors() {
        return new ArrayList<>(anchors);
    }

    synchronized Set<String> covers(String via) {
        return new LinkedHashSet<>(covers.getOrDefault(via, new LinkedHashSet<>()));
    }

    private List<Map<String, Object>> playing(String order) {
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> anchor : anchors) {
            if ((Boolean) anchor.get("isPlaying")) {
                shown.add(anchor);
            }
        }
        shown.sort(Comparator.comparing((Map<String, Object> anchor) -> (Integer) anchor.get(order)).reversed());
        return shown;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), page * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Type 1: the hottest; type 2: the most watched. */
    private synchronized MockResponse rooms(Call call) {
        int size = call.intParam("pageSize", 0);
        List<Map<String, Object>> shown = playing(call.intParam("type", 2) == 1 ? "hot_count" : "onlineNum");
        return call.answer(StandInServer.ok(page(shown, call.intParam("page", 0), size > 0 ? size : PAGE_SIZE)));
    }

    private synchronized MockResponse live(Call call) {
        Map<String, Object> data = new HashMap<>();
        data.put("hot", page(playing("onlineNum"), call.intParam("page", 0), PAGE_SIZE));
        return call.answer(StandInServer.ok(data));
    }

    private synchronized MockResponse isPlaying(Call call) {
        for (Map<String, Object> anchor : anchors) {
            if (String.valueOf(anchor.get("rid")).equals(call.param("rid"))) {
                Map<String, Object> data = new HashMap<>();
                data.put("isPlaying", anchor.get("isPlaying"));
                data.put("socialType", 1);
                data.put("mid", String.valueOf(anchor.get("mid")));
                return call.answer(StandInServer.ok(data));
            }
        }
        return call.answer(StandInServer.error(1, "房间不存在"));
    }

    private synchronized MockResponse reportCovers(Call call) {
        Set<String> shown = covers.computeIfAbsent(String.valueOf(call.param("via")), via -> new LinkedHashSet<>());
        for (String id : String.valueOf(call.param("ids")).split(",")) {
            shown.add(id);
        }
        return call.answer(StandInServer.ok(null));
    }

    /** The users around the caller's point, nearest first, the caller left out. */
    private synchronized MockResponse nearby(Call call) {
        double lat = Double.parseDouble(call.param("lat"));
        double lng = Double.parseDouble(call.param("lng"));
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> user : users) {
            if (!user.get("uid").equals(call.uid())) {
                Map<String, Object> copy = new HashMap<>(user);
                double km = distance(lat, lng, (Double) user.get("lat"), (Double) user.get("lng"));
                copy.put("km", km);
                copy.put("distance", String.format(Locale.ROOT, "%.2fkm", km));
                shown.add(copy);
            }
        }
        shown.sort(Comparator.comparing(user -> (Double) user.get("km")));
        return call.answer(StandInServer.ok(page(shown, call.intParam("page", 1) - 1, PAGE_SIZE)));
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
