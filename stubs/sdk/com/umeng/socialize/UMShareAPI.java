package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng share's third-party sign-in (WeChat, QQ, Weibo), which can't be had here.
 * {@link #isInstall} asks the package manager whether WeChat is on the device.
 * The platform's app is taken as installed and the user as agreeing: the answer is the account
 * that platform has for this device, its openid made from the platform and the device's id, so
 * the same device gets the same account again. {@link #cancelAuthorization} makes the user cancel
 * instead. Results come on the main thread, as the SDK's do.
 */
public class UMShareAPI {

    /** Set by a test: the user cancels on the platform's page. */
    public static boolean cancelAuthorization;

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static UMShareAPI instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** Whether WeChat, which sharing goes through, is on the device: from the package manager. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openid = platform.name().toLowerCase() + Integer.toHexString((activity.getPackageName() + device).hashCode());
        MAIN.post(() -> {
            if (cancelAuthorization) {
                listener.onCancel(platform, 2);
                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put("uid", openid);
            data.put("openid", openid);
            data.put("accessToken", "token-" + openid);
            data.put("name", platform.name() + "用户" + openid.substring(openid.length() - 4));
            data.put("iconurl", "");
            data.put("gender", "男");
            listener.onComplete(platform, 2, data);
        });
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(platform, 1, new HashMap<>());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
