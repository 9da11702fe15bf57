package com.gj.rong.utils;

import android.widget.TextView;

import com.lormedex.feizao.common.Utils;

public final class ImageSpanUtils {

    private ImageSpanUtils() {
    }

    /** One character showing the picture at url, height px high, in the view. */
    public static CharSequence create(TextView view, String url, int height) {
        return Utils.getImageToSpannableString(view, url, height);
    }
}
