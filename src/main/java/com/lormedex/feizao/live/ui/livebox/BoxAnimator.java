/*
 * Keeps two animator sets, one for the drop and one for the opening, each rebuilt on every play
 * call and started at once. Each play call makes the container visible, then chains three 200 ms
 * animators, so a full run lasts 600 ms. The caller's listener hears the set's start, end and
 * cancel. isDropping and isPlayingOpen report only on the latest set.
 */
package com.lormedex.feizao.live.ui.livebox;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * The box's animations: three pictures falling in turn from above, and three fading in turn as it
 * opens.
 */
class BoxAnimator {

    private AnimatorSet drop;
    private AnimatorSet open;

    BoxAnimator(Context context) {
    }

    boolean isDropping() {
        return drop != null && drop.isRunning();
    }

    boolean isPlayingOpen() {
        return open != null && open.isRunning();
    }

    void playDrop(View layout, float height, View first, View second, View third, Animator.AnimatorListener listener) {
        layout.setVisibility(View.VISIBLE);
        drop = new AnimatorSet();
        // Each picture starts one height above its place and slides to 0: with height 300, the
        // first goes from -300 to 0 in 200 ms before the second begins.
        drop.playSequentially(fall(first, height), fall(second, height), fall(third, height));
        drop.addListener(listener);
        drop.start();
    }

    void playOpen(View layout, View first, View second, View third, Animator.AnimatorListener listener) {
        layout.setVisibility(View.VISIBLE);
        open = new AnimatorSet();
        open.playSequentially(fade(first), fade(second), fade(third));
        open.addListener(listener);
        open.start();
    }

    /**
     * Cancelling a running AnimatorSet makes the listener receive onAnimationCancel followed by
     * onAnimationEnd, so end handlers run after stop too.
     */
    void stop() {
        if (drop != null) {
            drop.cancel();
        }
        if (open != null) {
            open.cancel();
        }
    }

    private static Animator fall(View view, float height) {
        return ObjectAnimator.ofFloat(view, "translationY", -height, 0).setDuration(200);
    }

    private static Animator fade(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(200);
    }
}
