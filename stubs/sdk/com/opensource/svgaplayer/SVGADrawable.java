// Stand-in for SVGAPlayer-Android's drawable of an animation, which is not served here: it draws
// nothing and keeps the animation it shows.
package com.opensource.svgaplayer;

import android.graphics.drawable.ColorDrawable;

public class SVGADrawable extends ColorDrawable {

    private final SVGAVideoEntity videoItem;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        super(0);
        this.videoItem = videoItem;
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        this(videoItem);
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }
}
