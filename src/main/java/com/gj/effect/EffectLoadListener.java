package com.gj.effect;

/** Hears that an effect has loaded; the composition is null when it could not be. */
public interface EffectLoadListener {
    void onLoadComplete(EffectComposition composition);
}
