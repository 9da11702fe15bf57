/*
 * Draws its text with a black shadow of blur radius 2, offset 1 pixel right and 1 pixel down.
 */
package com.lormedex.feizao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The gift banner's count ("x 3") text. */
public class ShadowGradientTextView extends TextView {

    public ShadowGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShadowLayer(2, 1, 1, 0xFF000000);
    }
}
