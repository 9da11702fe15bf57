package com.gj.effect;

import android.graphics.Bitmap;

/** A loaded effect, ready to play: its picture. */
public class EffectComposition {

    final Bitmap frame;

    EffectComposition(Bitmap frame) {
        this.frame = frame;
    }
}
