package com.lormedex.feizao.common.cache;

import java.util.HashMap;
import java.util.Map;

/** What the room keeps while it is open; cleared when it closes. */
public final class RoomCache {

    private static final Map<String, Object> VALUES = new HashMap<>();

    private RoomCache() {
    }

    public static void put(String key, Object value) {
        VALUES.put(key, value);
    }

    public static Object get(String key) {
        return VALUES.get(key);
    }

    public static void clear() {
        VALUES.clear();
    }
}
