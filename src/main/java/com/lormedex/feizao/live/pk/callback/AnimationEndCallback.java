package com.lormedex.feizao.live.pk.callback;

import com.opensource.svgaplayer.SVGACallback;

/**
 * An SVGA callback that only cares about the end of the animation.
 */
public abstract class AnimationEndCallback implements SVGACallback {

    @Override
    public void onPause() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
