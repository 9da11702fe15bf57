package com.gj.rong.utils;

import android.text.SpannableString;
import android.text.TextUtils;

public final class MessageContentUtils {

    private MessageContentUtils() {
    }

    /** The parsed text, or the raw one when parsing left nothing to show. */
    public static CharSequence format(String raw, SpannableString parsed) {
        return TextUtils.isEmpty(parsed) ? raw : parsed;
    }
}
