package com.guojiang.base.config;

/**
 * The build's flavour, which picks the list rows' layouts: this build is flavour 9, as its theme.
 */
public class FlavorConfig {

    private static final FlavorConfig INSTANCE = new FlavorConfig();

    public int flavorType = 9;

    public static FlavorConfig getInstance() {
        return INSTANCE;
    }
}
