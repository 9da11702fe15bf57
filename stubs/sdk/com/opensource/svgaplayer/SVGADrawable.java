// Stand-in for SVGAPlayer-Android's drawable of an animation, which is not served here: it draws
// nothing and keeps the animation it shows.
package com.opensource.svgaplayer;

import android.graphics.drawable.ColorDrawable;

public class SVGADrawable extends ColorDrawable {

    private final SVGAVideoEntity videoItem;
    private final SVGADynamicEntity dynamicItem;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this(videoItem, new SVGADynamicEntity());
    }

    public SVGADrawable(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        super(0);
        this.videoItem = videoItem;
        this.dynamicItem = dynamicItem;
    }

    public SVGADynamicEntity getDynamicItem() {
        return dynamicItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }
}
