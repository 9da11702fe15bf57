// Stand-in for florent37's ViewAnimator (not served): steps of property animations on views,
// each step after the one before; onStop is told when the last ends.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    private final List<AnimationBuilder> steps = new ArrayList<>();
    private AnimationListener.Stop stop;

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(new ViewAnimator(), views);
    }

    public static class AnimationBuilder {
        private final ViewAnimator animator;
        private final View[] views;
        private final List<Animator> animators = new ArrayList<>();
        private long duration = 300;

        AnimationBuilder(ViewAnimator animator, View[] views) {
            this.animator = animator;
            this.views = views;
            animator.steps.add(this);
        }

        /**
         * Alpha is the only property this stub can animate, unlike ViewAnimator, whose builder
         * also animates translation, scale and rotation.
         */
        public AnimationBuilder alpha(float... values) {
            for (View view : views) {
                animators.add(ObjectAnimator.ofFloat(view, "alpha", values));
            }
            return this;
        }

        public AnimationBuilder duration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationBuilder thenAnimate(View... views) {
            return new AnimationBuilder(animator, views);
        }

        public AnimationBuilder onStop(AnimationListener.Stop stop) {
            animator.stop = stop;
            return this;
        }

        public ViewAnimator start() {
            AnimatorSet all = new AnimatorSet();
            List<Animator> sequence = new ArrayList<>();
            for (AnimationBuilder step : animator.steps) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(step.animators);
                set.setDuration(step.duration);
                sequence.add(set);
            }
            all.playSequentially(sequence);
            all.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animator.stop != null) {
                        animator.stop.onStop();
                    }
                }
            });
            all.start();
            return animator;
        }
    }
}
