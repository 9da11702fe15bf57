/*
 * Swaps each known bracketed code in a text for its emoji, using a fixed table filled when the
 * class loads.
 */
package com.gj.rong.emoji;

import java.util.LinkedHashMap;
import java.util.Map;

/** The chat's emoji codes, such as "[微笑]", as the emoji they stand for. */
public final class EmojiUtils {

    /**
     * Insertion order is kept, so the replacements run in the order they were added.
     */
    static final Map<String, String> EMOJI = new LinkedHashMap<>();

    static {
        EMOJI.put("[微笑]", "\uD83D\uDE42");
        EMOJI.put("[大笑]", "\uD83D\uDE03");
        EMOJI.put("[爱心]", "\u2764");
        EMOJI.put("[哭]", "\uD83D\uDE22");
    }

    private EmojiUtils() {
    }

    public static String convert(String text) {
        if (text == null) {
            // Null text becomes an empty string rather than null.
            return "";
        }
        for (Map.Entry<String, String> emoji : EMOJI.entrySet()) {
            text = text.replace(emoji.getKey(), emoji.getValue());
        }
        return text;
    }
}
