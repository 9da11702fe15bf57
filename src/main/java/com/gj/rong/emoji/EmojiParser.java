package com.gj.rong.emoji;

import android.text.SpannableString;

/** A message's text with its emoji codes shown as emoji. */
public final class EmojiParser {

    private EmojiParser() {
    }

    public static SpannableString parse(String text) {
        return new SpannableString(EmojiUtils.convert(text));
    }
}
