package com.lormedex.feizao.standin;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Profiles: what a user tells about themself (bio, birthday, tags), the album, who follows whom,
 * the daily sign-in (a week from Monday; each day's reward in coins, paid on signing), the badges
 * worn, and another user's profile as a visitor sees it.
 */
final class Profiles {

    static final int NOT_LOGGED_IN = -100;
    static final int REFUSED = 1;
    /** The coins given in an anchor's room that take the anchor up a level. */
    static final int ANCHOR_LEVEL_COINS = 1000;

    private final StandInServer server;
    private final Map<String, Profile> profiles = new HashMap<>();
    private int photoIds;
    /** Uploaded photo id to its bytes. */
    private final Map<String, byte[]> pictures = new HashMap<>();

    static final class Profile {
        String signature;
        String birthday = "";
        final Set<LocalDate> signed = new LinkedHashSet<>();
        /** Photo id to its address. */
        final Map<String, String> album = new LinkedHashMap<>();
        String fansMedal;
        String frameEffect;
        String city;
        double[] place;
        final List<String> character = new ArrayList<>();
        final List<String> interest = new ArrayList<>();
        String partner;
        boolean sexChanged;
        byte[] avatar;
        /** Gift name to how many were received. */
        final Map<String, Integer> gifts = new LinkedHashMap<>();
    }

    /** The tags a user picks from: personality (type 1) and interest (type 2). */
    static final List<String> PERSONALITIES = List.of("开朗", "温柔", "幽默", "安静", "可爱", "成熟");
    static final List<String> INTERESTS = List.of("旅行", "美食", "音乐", "电影", "运动", "游戏");

    Profiles(StandInServer server) {
        this.server = server;
    }

    void register() {
        server.register("/user/signList", call -> mine(call, (uid, p) -> StandInServer.ok(week(p))));
        server.register("/user/isSigned", call -> mine(call, (uid, p) -> StandInServer.ok(Map.of("status", p.signed.contains(LocalDate.now()) ? 1 : 0))));
        server.register("/user/sign", call -> mine(call, this::sign));
        server.register("/user/getUserFans", call -> call.answer(StandInServer.ok(people(followersOf(call.param("uid"))))));
        server.register("/user/getUserAttentions", call -> call.answer(StandInServer.ok(people(server.moments.followed(call.param("uid"))))));
        server.register("/user/getUserInfo", call -> call.answer(person(call.param("uid"), call.uid())));
        server.register("/user/headPic", call -> {
            byte[] avatar = profile(call.param("uid")).avatar;
            return avatar == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(avatar));
        });
        server.register("/user/updateInfo", call -> mine(call, (uid, p) -> updateInfo(call, uid, p)));
        server.register("/social/taginfo", call -> call.answer(StandInServer.ok(tags(call.intParam("type", 1) == 2 ? INTERESTS : PERSONALITIES))));
        server.register("/social/edittag", call -> mine(call, (uid, p) -> editTags(call, p)));
        server.register("/user/getUserExtraInfo", call -> call.answer(extraInfo(call.param("uid"))));
        server.register("/gallery/getGalleryByUid", call -> call.answer(StandInServer.ok(album(call.param("uid")))));
        server.register("/gallery/upload", call -> mine(call, (uid, p) -> uploadPhoto(call, uid)));
        server.register("/gallery/pic", call -> {
            byte[] picture = pictures.get(call.param("id"));
            return picture == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(picture));
        });
        server.register("/gallery/deletePic", call -> mine(call, (uid, p) -> deletePhotos(p, call.param("ids"))));
        for (int level = 0; level <= 50; level++) {
            server.register("/usermodel/level/user_" + level + ".png", this::picture);
            server.register("/usermodel/level/anchor_" + level + ".png", this::picture);
        }
        server.register("/effect/frame.svga", call -> new MockResponse().setBody(new Buffer().writeUtf8("SVGA")));
    }

    synchronized void clear() {
        profiles.clear();
        pictures.clear();
        photoIds = 0;
    }

    interface Mine {
        MockResponse answer(String uid, Profile profile);
    }

    private synchronized MockResponse mine(Call call, Mine mine) {
        String uid = call.uid();
        if (uid == null) {
            return call.answer(StandInServer.error(NOT_LOGGED_IN, "请先登录"));
        }
        return call.answer(mine.answer(uid, profile(uid)));
    }

    synchronized Profile profile(String uid) {
        return profiles.computeIfAbsent(uid, k -> new Profile());
    }

    /** What the profile adds to the user's own info. */
    synchronized Map<String, Object> extras(Accounts.User user, Call call) {
        Profile p = profile(user.uid);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("beautyId", user.uid);
        info.put("signature", p.signature);
        info.put("birthday", p.birthday);
        info.put("coin", String.valueOf(server.pages.coins(user.uid)));
        info.put("level", server.pages.coins(user.uid) / 1000);
        info.put("fansNum", followersOf(user.uid).size());
        info.put("attentionNum", server.moments.followed(user.uid).size());
        info.put("fansMedal", p.fansMedal);
        info.put("canEditSex", !p.sexChanged);
        info.put("character", tags(p.character));
        info.put("interest", tags(p.interest));
        info.put("partner", p.partner);
        info.put("full", full(user, p));
        if (p.frameEffect != null) {
            info.put("headPicFrameEffect", call.request.getRequestUrl().resolve(p.frameEffect).toString());
        }
        return info;
    }

    private List<String> followersOf(String uid) {
        return server.moments.followers(uid);
    }

    private List<Map<String, Object>> people(Iterable<String> uids) {
        List<Map<String, Object>> people = new ArrayList<>();
        for (String uid : uids) {
            Accounts.User user = server.accounts.byUid(uid);
            if (user != null) {
                Map<String, Object> person = new LinkedHashMap<>(Map.of("uid", uid, "id", uid, "nickname", user.nickname));
                if (profile(uid).signature != null) {
                    person.put("signature", profile(uid).signature);
                }
                people.add(person);
            }
        }
        return people;
    }

    /** A user's profile as the visitor sees it. */
    private synchronized MockResponse person(String uid, String visitor) {
        Accounts.User user = server.accounts.byUid(uid);
        if (user == null) {
            return StandInServer.error(REFUSED, "用户不存在");
        }
        Profile p = profile(uid);
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("uid", uid);
        person.put("id", uid);
        person.put("fuid", uid);
        person.put("nickname", user.nickname);
        person.put("sex", String.valueOf(user.sex));
        person.put("signature", p.signature);
        person.put("birthday", p.birthday);
        person.put("isAttention", visitor != null && server.moments.follows(visitor, uid));
        person.put("fansNum", String.valueOf(followersOf(uid).size()));
        person.put("attentionNum", String.valueOf(server.moments.followed(uid).size()));
        person.put("gallery", album(uid));
        person.put("city", p.city);
        if (visitor != null && p.place != null && profile(visitor).place != null) {
            person.put("distance", String.format(java.util.Locale.ROOT, "%.1fkm", kilometres(p.place, profile(visitor).place)));
        }
        person.put("character", tags(p.character));
        person.put("interest", tags(p.interest));
        person.put("partner", p.partner);
        if (p.fansMedal != null) {
            person.put("fansMedal", p.fansMedal);
        }
        Rooms.Room room = server.rooms.roomOf(uid);
        if (room != null) {
            // An anchor's level goes up every ANCHOR_LEVEL_COINS coins given in the room.
            int received = server.people.received(room.rid);
            person.put("moderatorLevelCoin", String.valueOf(received % ANCHOR_LEVEL_COINS));
            person.put("moderatorNextLevelNeedCoin", String.valueOf(ANCHOR_LEVEL_COINS - received % ANCHOR_LEVEL_COINS));
        }
        person.putAll(server.people.card(uid, visitor));
        return StandInServer.ok(person);
    }

    private static List<Map<String, String>> tags(List<String> names) {
        List<Map<String, String>> tags = new ArrayList<>();
        for (String name : names) {
            tags.add(Map.of("id", String.valueOf(name.hashCode()), "name", name));
        }
        return tags;
    }

    /** How much of the profile is filled in, in percent: nickname, avatar, bio, birthday, both tag kinds, ideal type, album. */
    private static int full(Accounts.User user, Profile p) {
        boolean[] parts = {user.nickname != null, user.headPic != null, p.signature != null && !p.signature.isEmpty(),
                !p.birthday.isEmpty(), !p.character.isEmpty(), !p.interest.isEmpty(), p.partner != null, !p.album.isEmpty()};
        int filled = 0;
        for (boolean part : parts) {
            filled += part ? 1 : 0;
        }
        return filled * 100 / parts.length;
    }

    /** Changes the user's own info: an empty nickname is refused, the sex changes once. */
    private MockResponse updateInfo(Call call, String uid, Profile p) {
        Accounts.User user = server.accounts.byUid(uid);
        String nickname = call.param("nickname");
        if (nickname != null && nickname.trim().isEmpty()) {
            return StandInServer.error(REFUSED, "昵称不能为空");
        }
        int sex = call.intParam("sex", user.sex);
        if (sex != user.sex) {
            if (p.sexChanged) {
                return StandInServer.error(REFUSED, "性别只能修改一次");
            }
            p.sexChanged = true;
            user.sex = sex;
        }
        if (nickname != null) {
            user.nickname = nickname;
        }
        if (call.param("signature") != null) {
            p.signature = call.param("signature");
        }
        if (call.param("birthday") != null) {
            p.birthday = call.param("birthday");
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        byte[] avatar = call.file("head_pic");
        if (avatar != null) {
            p.avatar = avatar;
            user.headPic = call.request.getRequestUrl().resolve("/user/headPic?uid=" + uid + "&v=" + avatar.length).toString();
            answer.put("headPic", user.headPic);
        }
        answer.put("full", full(user, p));
        return StandInServer.ok(answer);
    }

    /** Sets the user's personality or interest tags (ids joined by commas), at most three. */
    private MockResponse editTags(Call call, Profile p) {
        boolean interest = call.param("interest") != null;
        String ids = interest ? call.param("interest") : call.param("character");
        List<String> names = new ArrayList<>();
        for (String name : interest ? INTERESTS : PERSONALITIES) {
            if (ids != null && List.of(ids.split(",")).contains(String.valueOf(name.hashCode()))) {
                names.add(name);
            }
        }
        if (names.size() > 3) {
            return StandInServer.error(REFUSED, "最多选择三个标签");
        }
        List<String> tags = interest ? p.interest : p.character;
        tags.clear();
        tags.addAll(names);
        return StandInServer.ok(Map.of("full", full(server.accounts.byUid(call.uid()), p)));
    }

    /** How far apart two places (latitude, longitude) are. */
    private static double kilometres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The medals a user wears (the level badge, and the fans medal if any) and the gifts received. */
    private synchronized MockResponse extraInfo(String uid) {
        if (server.accounts.byUid(uid) == null) {
            return StandInServer.error(REFUSED, "用户不存在");
        }
        Profile p = profile(uid);
        List<String> medals = new ArrayList<>();
        medals.add("level/user_" + server.pages.coins(uid) / 1000 + ".png");
        if (p.fansMedal != null) {
            medals.add(p.fansMedal);
        }
        List<Map<String, Object>> gifts = new ArrayList<>();
        p.gifts.forEach((name, num) -> gifts.add(Map.of("name", name, "num", num, "img", "")));
        return StandInServer.ok(Map.of("medals", medals, "receivedGifts", gifts));
    }

    synchronized List<Map<String, String>> album(String uid) {
        List<Map<String, String>> photos = new ArrayList<>();
        profile(uid).album.forEach((id, url) -> photos.add(Map.of("id", id, "url", url)));
        return photos;
    }

    /** Adds a photo to a user's album, as an upload would; returns its id. */
    synchronized String addPhoto(String uid, String url) {
        String id = String.valueOf(++photoIds);
        profile(uid).album.put(id, url);
        return id;
    }

    /** Keeps an uploaded picture in the user's album, served at {@code /gallery/pic}. */
    private MockResponse uploadPhoto(Call call, String uid) {
        byte[] picture = call.file("pic");
        if (picture == null) {
            return StandInServer.error(REFUSED, "请选择照片");
        }
        String url = call.request.getRequestUrl().resolve("/gallery/pic?id=" + (photoIds + 1)).toString();
        String id = addPhoto(uid, url);
        pictures.put(id, picture);
        return StandInServer.ok(Map.of("id", Integer.parseInt(id), "url", url));
    }

    /** Deletes the photos of the ids (joined by commas) from the user's album; other ids are refused. */
    private MockResponse deletePhotos(Profile p, String ids) {
        List<String> gone = ids == null || ids.isEmpty() ? List.of() : List.of(ids.split(","));
        if (gone.isEmpty() || !p.album.keySet().containsAll(gone)) {
            return StandInServer.error(REFUSED, "照片不存在");
        }
        p.album.keySet().removeAll(gone);
        return StandInServer.ok(Map.of("full", 0));
    }

    /** The week from Monday: each day signed or not, and its reward, ten coins a day of the week. */
    private Map<String, Object> week(Profile p) {
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        List<Map<String, Object>> days = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            Map<String, Object> gift = Map.of("name", "金币", "num", reward(day), "img", "");
            days.add(Map.of("day", day, "status", p.signed.contains(monday.plusDays(day - 1)) ? 1 : 0, "gifts", List.of(gift)));
        }
        Map<String, Object> week = new LinkedHashMap<>();
        week.put("list", days);
        week.put("today", LocalDate.now().getDayOfWeek().getValue());
        week.put("signed", p.signed.contains(LocalDate.now()));
        return week;
    }

    private static int reward(int day) {
        return 10 * day;
    }

    private MockResponse sign(String uid, Profile p) {
        if (!p.signed.add(LocalDate.now())) {
            return StandInServer.error(REFUSED, "今天已经签到过了");
        }
        server.pages.addCoins(uid, reward(LocalDate.now().getDayOfWeek().getValue()));
        return StandInServer.ok(week(p));
    }

    private MockResponse picture(Call call) {
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(Accounts.onePixelPng(0xDA500E)));
    }
}
