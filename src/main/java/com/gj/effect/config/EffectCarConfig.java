package com.gj.effect.config;

/** A mount's (car's) entrance effect, played landscape above the entrance line. */
public class EffectCarConfig extends EffectConfig {
    public EffectCarConfig(int effectId) {
        super(effectId);
    }
}
