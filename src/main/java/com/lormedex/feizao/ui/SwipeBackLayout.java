/*
 * A frame layout for the room's swipe-away layer. It holds public flags for whether it is locked
 * or swiped back, and a scroll-enable switch that starts on and that callers set.
 */
package com.lormedex.feizao.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The room's layer that a sideways swipe moves off (clearing the screen). */
public class SwipeBackLayout extends FrameLayout {

    public boolean locked;
    public boolean isSwipedBack;
    private boolean scrollEnable = true;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToActivity(Activity activity) {
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }
}
