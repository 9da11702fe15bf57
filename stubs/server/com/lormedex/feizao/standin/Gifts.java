package com.lormedex.feizao.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The rooms' gifts: the panel's lists ({@code /roomV5/getGifts}: general, guard, graffiti and
 * fans gifts with the quick counts; {@code /room/getGuardGifts}; the PK gifts of
 * {@code /mf/business/giftList}), each user's backpack ({@code /userPackage/getPackageInfo}) and
 * the room socket's {@code sendGift}: a gift is paid from the sender's coins (a backpack one from
 * its item set) and told to the room as {@code onSendGift} with the sender's balance left (a PK
 * gift also counts for the room's PK score); one
 * that can't be paid is answered to the sender alone with errno 101 (coins) or 102 (backpack).
 * A gift sent again soon is told as a run (combo); a lucky gift can win its price back several
 * times ({@link #LUCKY_EVERY}). A graffiti gift is told with the time to show it. The gifts' pictures and the animations
 * ({@link #EFFECTS}) are served as files. A box gift (type 5) sent with a command
 * drops a treasure box in the room ({@code onNewBox}): it counts down {@link #BOX_WAIT} seconds and
 * is there to open ({@code /room/openBox}) for {@link #BOX_LIFE} seconds by those who said its
 * command in the room (else 201), once each (241); gone, it answers 240 and the room is told
 * ({@code onBoxExpire}).
 */
final class Gifts {

    static final class Gift {
        final String id;
        final String name;
        final int price;
        final String tab;
        String description;
        String effect;
        int type = 1;
        boolean lucky;

        Gift(String id, String name, int price, String tab) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.tab = tab;
        }
    }

    static final class Item {
        String pkgItemsetId;
        Gift gift;
        int num;
    }

    static final class Box {
        String boxId;
        String rid;
        String nickname;
        String headPic;
        String command;
        long sentAt;
        long life = BOX_LIFE * 1000L;
        int prize;
        final Set<String> heard = new HashSet<>();
        final Set<String> opened = new HashSet<>();
    }

    /** A gift sent again within this many ms adds to the sender's run (combo). */
    static final long COMBO_MS = 5000;
    /** Lucky gifts: every third of a room wins five times its price; seconds to send again. */
    static final int LUCKY_EVERY = 3;
    static final int LUCKY_TIMES = 5;
    static final int LUCKY_COMBO = 3;
    static final int BOX_WAIT = 10;
    static final int BOX_LIFE = 60;

    /** The animations the rooms play: a gift's, and the platform's. */
    static final String[] EFFECTS = {"/effect/car.svga", "/effect/platform.svga", "/effect/star.svga"};

    private final StandInServer server;
    private final Map<String, Gift> gifts = new LinkedHashMap<>();
    private final Map<String, List<Item>> backpacks = new HashMap<>();
    private final Map<String, Box> boxes = new LinkedHashMap<>();
    /** Per room and sender: sends and gifts of the run, its gift and when it was last sent. */
    private final Map<String, long[]> combos = new HashMap<>();
    /** Lucky gifts sent per room. */
    private final Map<String, Integer> lucky = new HashMap<>();
    private int nextItem = 1;

    Gifts(StandInServer server) {
        this.server = server;
        String[] names = {"玫瑰", "棒棒糖", "么么哒", "啤酒", "蛋糕", "钻戒", "游艇", "城堡", "跑车"};
        int[] prices = {1, 10, 20, 50, 100, 300, 500, 800, 1000};
        for (int i = 0; i < names.length; i++) {
            add(new Gift(String.valueOf(i + 1), names[i], prices[i], "gifts")).description = "送给主播一份" + names[i];
        }
        gifts.get("9").effect = "/effect/car.svga";
        add(new Gift("20", "爱心", 1, "graffitiGifts"));
        add(new Gift("21", "星星", 2, "graffitiGifts"));
        add(new Gift("30", "守护之星", 100, "guardGifts"));
        add(new Gift("40", "粉丝灯牌", 1, "fansGifts"));
        add(new Gift("50", "PK之剑", 10, "pk"));
        add(new Gift("10", "宝箱", 50, "gifts")).type = 5;
        add(new Gift("11", "幸运草", 10, "gifts")).lucky = true;
    }

    private Gift add(Gift gift) {
        gifts.put(gift.id, gift);
        return gift;
    }

    void register() {
        server.register("/roomV5/getGifts", call -> call.answer(StandInServer.ok(roomGifts(call))));
        server.register("/room/getGuardGifts", call -> call.answer(StandInServer.ok(list("guardGifts", call))));
        server.register("/mf/business/giftList", call -> call.answer(StandInServer.ok(list("pk", call))));
        server.register("/userPackage/getPackageInfo", this::backpack);
        server.register("/room/openBox", this::openBox);
        for (Gift gift : gifts.values()) {
            byte[] picture = Accounts.onePixelPng(gift.id.hashCode());
            server.register("/gift/" + gift.id + ".png", call -> call.answer(new MockResponse()
                    .setHeader("Content-Type", "image/png").setBody(new Buffer().write(picture))));
        }
        for (String effect : EFFECTS) {
            // One picture a file: what the effect players here show.
            byte[] frame = Accounts.onePixelPng(effect.hashCode());
            server.register(effect, call -> call.answer(new MockResponse().setBody(new Buffer().write(frame))));
        }
    }

    synchronized void clear() {
        backpacks.clear();
        boxes.clear();
        combos.clear();
        lucky.clear();
        nextItem = 1;
    }

    /** Puts gifts in a user's backpack, as one item set. */
    synchronized void giveBackpack(String uid, String giftId, int num) {
        Item item = new Item();
        item.pkgItemsetId = String.valueOf(nextItem++);
        item.gift = gifts.get(giftId);
        item.num = num;
        backpacks.computeIfAbsent(uid, k -> new ArrayList<>()).add(item);
    }

    /** How many of a gift the user's backpack holds. */
    synchronized int backpackCount(String uid, String giftId) {
        int count = 0;
        for (Item item : backpacks.getOrDefault(uid, new ArrayList<>())) {
            count += item.gift.id.equals(giftId) ? item.num : 0;
        }
        return count;
    }

    private Map<String, Object> roomGifts(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String tab : new String[]{"gifts", "guardGifts", "graffitiGifts", "fansGifts"}) {
            data.put(tab, list(tab, call));
        }
        List<Map<String, Object>> nums = new ArrayList<>();
        for (int num : new int[]{10, 66, 188}) {
            Map<String, Object> each = new LinkedHashMap<>();
            each.put("num", num);
            each.put("tag", String.valueOf(num));
            nums.add(each);
        }
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("tag", "other");
        nums.add(other);
        data.put("giftSendItem", nums);
        return data;
    }

    private List<Map<String, Object>> list(String tab, Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Gift gift : gifts.values()) {
            if (gift.tab.equals(tab)) {
                list.add(json(gift, call));
            }
        }
        return list;
    }

    private Map<String, Object> json(Gift gift, Call call) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", gift.id);
        json.put("name", gift.name);
        json.put("price", gift.price);
        json.put("type", gift.type);
        json.put("img", server.url("/gift/" + gift.id + ".png"));
        json.put("description", gift.description);
        return json;
    }

    private synchronized MockResponse backpack(Call call) {
        String uid = call.uid();
        if (uid == null) {
            return call.answer(StandInServer.error(-100, "请先登录"));
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Item item : backpacks.getOrDefault(uid, new ArrayList<>())) {
            Map<String, Object> json = json(item.gift, call);
            json.put("pid", item.gift.id);
            json.put("pkgItemsetId", item.pkgItemsetId);
            json.put("num", item.num);
            items.add(json);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("packageItemsetNum", Math.max(8, (items.size() + 7) / 8 * 8));
        data.put("hasNewPkgGift", false);
        data.put("packageItemsets", items);
        return call.answer(StandInServer.ok(data));
    }

    /** A member's {@code sendGift}: paid and told to the room, or refused to the sender. */
    void send(Rooms.Room room, Rooms.Member member, JsonObject json) {
        Gift gift = gifts.get(json.has("giftId") ? json.get("giftId").getAsString() : "");
        int num = json.has("num") ? json.get("num").getAsInt() : 1;
        String itemId = json.has("pkgItemsetId") ? json.get("pkgItemsetId").getAsString() : null;
        if (gift == null || num <= 0) {
            member.socket.send(Rooms.frame("onSendGift", 102, "礼物不存在", null));
            return;
        }
        if (itemId != null) {
            if (!take(member.uid, itemId, num)) {
                member.socket.send(Rooms.frame("onSendGift", 102, "背包礼物数量不足", null));
                return;
            }
        } else if (!server.pages.spend(member.uid, gift.price * num)) {
            member.socket.send(Rooms.frame("onSendGift", 101, "余额不足", null));
            return;
        }
        JsonObject data = new JsonObject();
        if (gift.lucky) {
            // Every LUCKY_EVERY-th lucky gift of the room wins LUCKY_TIMES its price back.
            int won = luck(room) % LUCKY_EVERY == 0 ? LUCKY_TIMES : 0;
            server.pages.addCoins(member.uid, won * gift.price * num);
            data.addProperty("criticalComboTime", LUCKY_COMBO);
            data.addProperty("criticalNum", won);
            data.addProperty("criticalAnimate", won > 0);
        }
        data.addProperty("uid", member.uid);
        data.addProperty("fromUid", member.uid);
        data.addProperty("nickName", member.nickname);
        data.addProperty("fromNickname", member.nickname);
        data.addProperty("fromType", member.uid.equals(room.anchorUid) ? 1 : 3);
        data.addProperty("msgId", member.uid + "_" + System.currentTimeMillis());
        data.addProperty("pid", gift.id);
        data.addProperty("pname", gift.name);
        data.addProperty("num", num);
        data.addProperty("cost", String.valueOf(gift.price * num));
        data.addProperty("leftCoin", String.valueOf(server.pages.coins(member.uid)));
        data.addProperty("giftPic", server.url("/gift/" + gift.id + ".png"));
        data.addProperty("animationTimes", 1);
        data.addProperty("isNew", true);
        if (gift.effect != null) {
            data.addProperty("androidSvgaEffect", server.url(gift.effect));
        }
        if (itemId != null) {
            data.addProperty("pkgItemsetId", itemId);
        }
        long[] combo = combo(room, member, gift, num);
        data.addProperty("combo", !json.has("graffitiInfo"));
        data.addProperty("comboNum", combo[0]);
        data.addProperty("comboGiftNum", String.valueOf(combo[1]));
        if (json.has("graffitiInfo")) {
            JsonObject graffiti = JsonParser.parseString(json.get("graffitiInfo").getAsString()).getAsJsonObject();
            // Shown a second for every ten points, three at least.
            graffiti.addProperty("time", Math.max(3, graffiti.getAsJsonArray("xyList").size() / 20));
            data.add("graffitiInfo", graffiti);
        }
        server.rooms.tell(room, "onSendGift", data);
        server.people.give(room.rid, member.uid, gift.price * num);
        if (json.has("pk")) {
            server.shows.pkGift(room.rid, member.uid, gift.price * num);
        }
        if (gift.type == 5 && json.has("command")) {
            drop(room, member, json.get("command").getAsString(), gift.price * num / 2);
        }
    }

    /** A box of the room's, sent with its command, told to the room. */
    private void drop(Rooms.Room room, Rooms.Member member, String command, int prize) {
        Box box = new Box();
        synchronized (this) {
            box.boxId = String.valueOf(nextItem++);
            box.rid = room.rid;
            box.nickname = member.nickname;
            box.headPic = server.url("/user/avatar?uid=" + member.uid);
            box.command = command;
            box.sentAt = System.currentTimeMillis();
            box.prize = prize;
            boxes.put(box.boxId, box);
        }
        List<Box> one = new ArrayList<>();
        one.add(box);
        server.rooms.tell(room, "onNewBox", boxFrame(one, box.sentAt));
    }

    /** What a member said in the room: the command of the room's boxes it matches. */
    synchronized void heard(Rooms.Room room, String uid, String msg) {
        for (Box box : boxes.values()) {
            if (box.rid.equals(room.rid) && box.command.equals(msg.trim())) {
                box.heard.add(uid);
            }
        }
    }

    /** The room's boxes still there, for its extra info. */
    synchronized List<Map<String, Object>> boxesOf(String rid) {
        List<Map<String, Object>> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Box box : boxes.values()) {
            if (box.rid.equals(rid) && now < box.sentAt + box.life) {
                list.add(boxJson(box, now));
            }
        }
        return list;
    }

    /** Ends the room's boxes' time, as waiting would. */
    synchronized void expireBoxes(String rid) {
        for (Box box : boxes.values()) {
            if (box.rid.equals(rid)) {
                box.life = 0;
            }
        }
    }

    private JsonObject boxFrame(List<Box> list, long now) {
        JsonArray array = new JsonArray();
        for (Box box : list) {
            array.add(new Gson().toJsonTree(boxJson(box, now)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("boxNum", list.size());
        data.add("boxList", array);
        data.addProperty("sendTime", now);
        return data;
    }

    private static Map<String, Object> boxJson(Box box, long now) {
        long gone = (now - box.sentAt) / 1000;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("boxId", box.boxId);
        json.put("nickname", box.nickname);
        json.put("headPic", box.headPic);
        json.put("command", box.command);
        json.put("leftTime", Math.max(0, BOX_WAIT - gone));
        json.put("totalLeftTime", Math.max(0, box.life / 1000 - gone));
        json.put("type", 0);
        return json;
    }

    private MockResponse openBox(Call call) {
        String uid = call.uid();
        if (uid == null) {
            return call.answer(StandInServer.error(-100, "请先登录"));
        }
        Box box;
        long now = System.currentTimeMillis();
        synchronized (this) {
            box = boxes.get(call.param("boxId"));
            if (box != null && now >= box.sentAt + box.life) {
                boxes.remove(box.boxId);
            } else if (box == null) {
                return call.answer(StandInServer.error(240, "宝箱已消失"));
            } else if (box.opened.contains(uid)) {
                return call.answer(StandInServer.error(241, "你已经领过这个宝箱了"));
            } else if (!box.heard.contains(uid)) {
                return call.answer(StandInServer.error(201, "请先发送口令：" + box.command));
            } else {
                box.opened.add(uid);
                server.pages.addCoins(uid, box.prize);
                Map<String, Object> won = new LinkedHashMap<>();
                won.put("result", 1);
                won.put("msg", "恭喜获得" + box.prize + "金币");
                won.put("prizeType", 1);
                return call.answer(StandInServer.ok(won));
            }
        }
        List<Box> left = new ArrayList<>();
        synchronized (this) {
            for (Box each : boxes.values()) {
                if (each.rid.equals(box.rid)) {
                    left.add(each);
                }
            }
        }
        server.rooms.tell(server.rooms.room(box.rid), "onBoxExpire", boxFrame(left, now));
        return call.answer(StandInServer.error(240, "宝箱已消失"));
    }

    private synchronized int luck(Rooms.Room room) {
        return lucky.merge(room.rid, 1, Integer::sum);
    }

    /** The sender's run of this gift in the room: sends and gifts, counting this one. */
    private synchronized long[] combo(Rooms.Room room, Rooms.Member member, Gift gift, int num) {
        long now = System.currentTimeMillis();
        long[] run = combos.get(room.rid + "/" + member.uid);
        if (run == null || run[2] != Long.parseLong(gift.id) || now - run[3] > COMBO_MS) {
            run = new long[]{0, 0, Long.parseLong(gift.id), 0};
            combos.put(room.rid + "/" + member.uid, run);
        }
        run[0]++;
        run[1] += num;
        run[3] = now;
        return run;
    }

    private synchronized boolean take(String uid, String itemId, int num) {
        List<Item> items = backpacks.getOrDefault(uid, new ArrayList<>());
        for (Item item : items) {
            if (item.pkgItemsetId.equals(itemId) && item.num >= num) {
                item.num -= num;
                if (item.num == 0) {
                    items.remove(item);
                }
                return true;
            }
        }
        return false;
    }
}
