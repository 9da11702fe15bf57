package com.gj.rong.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;

import com.gj.rong.emoji.EmojiUtils;

/** A chat text's HTML (pictures through the getter) and emoji codes as shown. */
public final class RichTextUtils {

    private RichTextUtils() {
    }

    public static SpannableString parse(Context context, String text, Html.ImageGetter getter, Html.TagHandler handler) {
        return new SpannableString(Html.fromHtml(EmojiUtils.convert(text), getter, handler));
    }
}
