/*
 * Wraps a whole text in one foreground-colour span.
 */
package com.lormedex.feizao.android.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Coloured text. */
public final class SpanUtils {

    private SpanUtils() {
    }

    /** The text in the colour ("#rrggbb" or "#aarrggbb"). */
    public static SpannableString createColorSpan(String text, String color) {
        SpannableString span = new SpannableString(text);
        // Color.parseColor throws IllegalArgumentException on a colour it cannot parse; the
        // exclusive bounds keep text inserted at either end uncoloured.
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
