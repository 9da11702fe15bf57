/*
 * Flattens the top level of a JSON object into a map of strings.
 */
package com.gj.basemodule.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** A JSON object's members as texts. */
public final class JsonParser {

    private JsonParser() {
    }

    public static Map<String, String> parseToMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Numbers and booleans become text: 5 becomes "5". Nested objects and arrays become
            // their JSON text.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
