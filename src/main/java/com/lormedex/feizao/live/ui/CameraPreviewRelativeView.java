package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** The room's video area; touches on it go to the listener (a tap closes the panels). */
public class CameraPreviewRelativeView extends RelativeLayout {

    public interface OnPreviewListener {
        boolean onPreviewTouch(MotionEvent event);
    }

    private OnPreviewListener listener;

    public CameraPreviewRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnPreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return listener != null && listener.onPreviewTouch(event) || super.onTouchEvent(event);
    }
}
