package com.lormedex.user.oauth;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Whether the apps that sign-in and sharing go through are on the device.
 */
public final class AppInstallChecker {

    private AppInstallChecker() {
    }

    public static boolean isWechatInstalled(Activity activity, UMShareAPI umShareAPI) {
        return umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN);
    }
}
