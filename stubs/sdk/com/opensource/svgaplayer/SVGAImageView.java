// Stand-in for SVGAPlayer-Android's animated image view, which is not served here: it shows the
// drawable it is given and keeps whether it is playing; a counted play (loops > 0) ends at once
// and tells its callback.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private boolean animating;
    private SVGACallback svgaCallback;
    private int loopCount;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        animating = true;
        if (loopCount > 0) {
            post(this::stopAnimation);
        }
    }

    public void stopAnimation() {
        boolean wasAnimating = animating;
        animating = false;
        if (wasAnimating && svgaCallback != null) {
            svgaCallback.onFinished();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    public SVGACallback getCallback() {
        return svgaCallback;
    }

    public void setCallback(SVGACallback callback) {
        svgaCallback = callback;
    }

    public int getLoops() {
        return loopCount;
    }

    public void setLoops(int loops) {
        loopCount = loops;
    }
}
