package com.guojiang.base.config;

import com.gj.basemodule.utils.AppUtils;

/**
 * The flavour the build is made for, from the application's meta-data {@code FLAVOR_TYPE} (0, the
 * default, when absent).
 */
public class FlavorConfig {

    private static FlavorConfig instance;

    public int flavorType;

    public static synchronized FlavorConfig getInstance() {
        if (instance == null) {
            instance = new FlavorConfig();
            instance.flavorType = AppUtils.getMetaInt("FLAVOR_TYPE");
        }
        return instance;
    }
}
