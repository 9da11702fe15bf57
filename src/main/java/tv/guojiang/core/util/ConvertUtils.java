package tv.guojiang.core.util;

import com.google.gson.Gson;

/** Turns values into the JSON text the chat line builders take. */
public final class ConvertUtils {

    private static final ConvertUtils INSTANCE = new ConvertUtils();
    private final Gson gson = new Gson();

    public static ConvertUtils getInstance() {
        return INSTANCE;
    }

    public String convert(Object value) {
        return value == null ? null : value instanceof String ? (String) value : gson.toJson(value);
    }
}
