/*
 * Makes a view pulse. startRipple fades the view's alpha from 1 to 0.3 and back, without end. The
 * one animator kept in a field lets stopRippleAnimation end the pulse, and starting again first
 * stops any pulse already running.
 */
package com.lormedex.feizao.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A pulsing ring behind a button. */
public class RippleBackground extends FrameLayout {

    private ObjectAnimator animator;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRipple() {
        // Stops the old animator first, so two animators never drive the same alpha.
        stopRippleAnimation();
        animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes each repeat run back from 0.3 to 1, so the pulse moves smoothly instead of
        // jumping.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            // Cancelling leaves alpha wherever the animation was. The field is then cleared, so a
            // second call does nothing.
            animator.cancel();
            animator = null;
        }
    }
}
