package com.lormedex.feizao.ui.gifdrawable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view for text with pictures in it (names with their level and medal icons). */
public class GifTextView extends TextView {

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
