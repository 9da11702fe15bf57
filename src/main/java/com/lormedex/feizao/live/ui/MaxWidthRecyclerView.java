/*
 * A RecyclerView that, while scrolling is disabled, neither intercepts nor handles touches.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/** A list that can be kept from scrolling (a row showing what fits). */
public class MaxWidthRecyclerView extends RecyclerView {

    private boolean scrollEnable = true;

    public MaxWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false in both methods while disabled leaves the gesture to the children and
        // then to the parent, so the list does not move.
        return scrollEnable && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return scrollEnable && super.onTouchEvent(e);
    }
}
