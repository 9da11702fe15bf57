/*
 * Clips the picture to a rounded rectangle on each draw, then strokes an optional border on the
 * same outline. The radius starts at 8dp and the border at 2dp wide and transparent. Each setter
 * redraws at once.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view with rounded corners: a circle when the radius is half its size.
 */
public class CornerImageView extends AppCompatImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float radius;
    /** 1: corners of the given radius; 0: a circle. */
    private int type = 1;
    private final android.graphics.Paint border = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    public CornerImageView(Context context) {
        this(context, null);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * context.getResources().getDisplayMetrics().density;
        border.setStyle(android.graphics.Paint.Style.STROKE);
        border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        border.setColor(0);
    }

    /** A line of the colour around the picture; 0 for none. */
    public void setBorderColor(int color) {
        border.setColor(color);
        invalidate();
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    /**
     * Taken as pixels, unlike the 8dp default, which the constructor converts by density.
     */
    public void setCornerRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        // Type 0 uses half the shorter side: a 200x120 view gets radius 60, and a square view
        // becomes a circle. Any other type keeps the set radius.
        float r = type == 0 ? Math.min(getWidth(), getHeight()) / 2f : radius;
        clip.addRoundRect(bounds, r, r, Path.Direction.CW);
        // The clip is restored before the border is drawn, so the stroke isn't confined to the
        // clipped picture.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
        if (border.getColor() != 0) {
            canvas.drawRoundRect(bounds, r, r, border);
        }
    }
}
