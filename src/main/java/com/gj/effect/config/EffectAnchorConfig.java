/*
 * A subtype that only passes its effect id on to EffectConfig.
 */
package com.gj.effect.config;

/** An anchor's effect. */
public class EffectAnchorConfig extends EffectConfig {
    public EffectAnchorConfig(int effectId) {
        super(effectId);
    }
}
