/*
 * Draws a stroked arc whose sweep is the progress share of a full circle, starting from the top;
 * setProgress redraws at once.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The combo countdown ring over the send button: the share of the combo time left. */
public class LuckyProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public LuckyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFFFFC107);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Progress runs from 0 to 1: 0.25 sweeps 90 degrees clockwise from -90 (twelve o'clock),
        // and the 2px inset keeps the 4px stroke inside the view.
        canvas.drawArc(2, 2, getWidth() - 2, getHeight() - 2, -90, 360 * progress, false, paint);
    }
}
