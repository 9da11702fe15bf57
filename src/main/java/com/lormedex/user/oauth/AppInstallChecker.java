package com.lormedex.user.oauth;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public final class AppInstallChecker {

    private AppInstallChecker() {
    }

    public static boolean isWechatInstalled(Activity activity, UMShareAPI api) {
        return api.isInstall(activity, SHARE_MEDIA.WEIXIN);
    }
}
