/*
 * setConfig stores a composition, playEffect shows its frame in a full-size image and animates
 * that image's alpha from 0 to 1 over 1000 ms, and stopEffect cancels the running animation.
 * setConfig must come before playEffect, or nothing is shown.
 */
package com.gj.effect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Plays an effect: its picture fades in over the view.
 */
public class GJEffectView extends FrameLayout {

    private EffectComposition composition;
    private ObjectAnimator animator;

    public GJEffectView(Context context) {
        super(context);
    }

    public GJEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(EffectComposition composition) {
        this.composition = composition;
    }

    public void playEffect(Animator.AnimatorListener listener) {
        // Cancels any earlier run first, so only one animator is held; the cancel also reaches
        // that run's listener.
        stopEffect();
        removeAllViews();
        // With no composition the view stays empty and the listener is never called.
        if (composition == null) {
            return;
        }
        ImageView frame = new ImageView(getContext());
        // CENTER_CROP fills the view, cutting off the frame's edges where the aspect ratios
        // differ.
        frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.setImageBitmap(composition.frame);
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        animator = ObjectAnimator.ofFloat(frame, "alpha", 0f, 1f).setDuration(1000);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void stopEffect() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
