/*
 * Picks the gift banner's background by the total worth of a send and builds the ObjectAnimators
 * its views play; each method is static and returns a new animator, so callers start and cancel it
 * themselves.
 */
package com.lormedex.feizao.live.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.GiftEffectViewData;

/** The gift banner's looks: its background by the gift's worth, and its animations. */
public final class GiftEffectStyles {

    private GiftEffectStyles() {
    }

    public static int getBackgroundRes(GiftEffectViewData data) {
        // Worth is price times count: 100 × 10 = 1000 reaches the high background, while 100 × 9 =
        // 900 stays on the low one.
        return data.giftPrice * data.giftNum >= 1000 ? R.drawable.bg_user_entry_high : R.drawable.bg_user_entry_low;
    }

    /** -1 keeps the highlight as it is. */
    public static int getHighlightRes(GiftEffectViewData data) {
        return -1;
    }

    public static ObjectAnimator countScaleAnimator(View view) {
        return ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1f)).setDuration(300);
    }

    public static ObjectAnimator highlightAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 0f).setDuration(600);
    }

    public static ObjectAnimator contentEnterAnimator(View view) {
        // Starts one screen width to the left, so the content slides in from off screen.
        return ObjectAnimator.ofFloat(view, "translationX", -view.getResources().getDisplayMetrics().widthPixels, 0f)
                .setDuration(300);
    }

    public static ObjectAnimator itemEnterAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(300);
    }
}
