/*
 * Lays out one 5dp round dot per page in a row and colours them. setTotal rebuilds the dots and
 * keeps the selection in range. setSelectPosition gives each dot a new oval background: white for
 * the chosen one, half-transparent white for the rest.
 */
package com.lormedex.feizao.ui.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A pager's dots: one per page, the selected one white, the others grey.
 */
public class PagerIndicator extends LinearLayout {

    private int selected;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTotal(int total) {
        removeAllViews();
        // 5dp in pixels; half of it as margin on each side leaves a 5dp gap between neighbouring
        // dots.
        int size = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < total; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        // Keeps the earlier selection within the new count: with 3 dots and selection 5 it becomes
        // 2; with none it becomes 0.
        setSelectPosition(Math.min(selected, Math.max(0, total - 1)));
    }

    public void setSelectPosition(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A position outside the dots leaves all of them half-transparent.
            dot.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            getChildAt(i).setBackground(dot);
        }
    }
}
