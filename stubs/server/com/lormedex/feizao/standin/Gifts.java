package com.lormedex.feizao.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * The rooms' gifts: the panel's lists ({@code /roomV5/getGifts}: general, guard, graffiti and
 * fans gifts with the quick counts; {@code /room/getGuardGifts}; the PK gifts of
 * {@code /mf/business/giftList}), each user's backpack ({@code /userPackage/getPackageInfo}) and
 * the room socket's {@code sendGift}: a gift is paid from the sender's coins (a backpack one from
 * its item set) and told to the room as {@code onSendGift} with the sender's balance left; one
 * that can't be paid is answered to the sender alone with errno 101 (coins) or 102 (backpack).
 * The animations ({@link #EFFECTS}) are served as files.
 */
final class Gifts {

    static final class Gift {
        final String id;
        final String name;
        final int price;
        final String tab;
        String description;
        String effect;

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

    /** The animations the rooms play: a gift's, and the platform's. */
    static final String[] EFFECTS = {"/effect/car.svga", "/effect/platform.svga", "/effect/star.svga"};

    private final StandInServer server;
    private final Map<String, Gift> gifts = new LinkedHashMap<>();
    private final Map<String, List<Item>> backpacks = new HashMap<>();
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
        for (String effect : EFFECTS) {
            server.register(effect, call -> call.answer(new MockResponse().setBody("SVGA " + effect)));
        }
    }

    synchronized void clear() {
        backpacks.clear();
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
        json.put("type", 1);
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
        if (json.has("graffitiInfo")) {
            data.add("graffitiInfo", JsonParser.parseString(json.get("graffitiInfo").getAsString()));
        }
        server.rooms.tell(room, "onSendGift", data);
        server.people.give(room.rid, member.uid, gift.price * num);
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
