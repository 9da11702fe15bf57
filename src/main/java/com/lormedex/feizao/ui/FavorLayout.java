/*
 * Animates floating hearts. Each addFavor call adds one small coloured view at the bottom centre
 * of the layout. The view rises by the layout's height and fades out over two seconds, then is
 * removed. Calls can overlap, and each heart lives only as long as its own animation.
 */
package com.lormedex.feizao.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/** The hearts that float up from the like button: each addFavor adds one. */
public class FavorLayout extends RelativeLayout {

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        View heart = new View(getContext());
        heart.setBackgroundColor(0xFFFF4081);
        // 40 by 40 pixels, not dp, so the size on screen depends on the density.
        LayoutParams params = new LayoutParams(40, 40);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);
        // The distance is read once, when the heart is added. Before the layout is measured it is
        // 0, and the heart only fades in place.
        heart.animate().translationY(-getHeight()).alpha(0f).setDuration(2000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing the heart when the animation ends keeps finished hearts from
                        // piling up in the layout.
                        removeView(heart);
                    }
                }).start();
    }
}
