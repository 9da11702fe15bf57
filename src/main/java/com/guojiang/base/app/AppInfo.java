/*
 * Each getInstance call builds a fresh AppInfo, reading the version code from the package manager.
 */
package com.guojiang.base.app;

import com.gj.basemodule.BaseApp;

/**
 * The app's own version, from its package.
 */
public class AppInfo {

    public int versionCode;

    public static AppInfo getInstance() {
        AppInfo info = new AppInfo();
        try {
            info.versionCode = BaseApp.appContext.getPackageManager()
                    .getPackageInfo(BaseApp.appContext.getPackageName(), 0).versionCode;
        } catch (Exception ignore) {
        }
        // On any failure versionCode stays 0.
        return info;
    }
}
