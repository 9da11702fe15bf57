package com.guojiang.base.theme;

import com.gj.basemodule.utils.AppUtils;

/**
 * The look the build is made for: its theme style, from the application's meta-data
 * {@code THEME_STYLE} (0, the default look, when absent).
 */
public class ThemeManager {

    private static ThemeManager instance;

    public int themeStyle;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
            instance.themeStyle = AppUtils.getMetaInt("THEME_STYLE");
        }
        return instance;
    }
}
