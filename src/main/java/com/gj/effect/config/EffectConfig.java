package com.gj.effect.config;

/** What an effect file says about itself: its id among the app's effects. */
public abstract class EffectConfig {
    private final int effectId;

    protected EffectConfig(int effectId) {
        this.effectId = effectId;
    }

    public int getEffectId() {
        return effectId;
    }
}
