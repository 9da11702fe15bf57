package com.gj.effect;

import android.graphics.Bitmap;

/** A loaded effect, ready to play: its picture. */
public class EffectComposition {

    final Bitmap frame;

    EffectComposition(Bitmap frame) {
        this.frame = frame;
    }

    /** A picture effect carries no config. */
    public com.gj.effect.config.EffectConfig getConfig() {
        return null;
    }

    /** How long GJEffectView plays it, in ms. */
    public int getDuration() {
        return 1000;
    }
}
