package com.gj.basemodule.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.gj.basemodule.BaseApp;

public final class AppUtils {

    private AppUtils() {
    }

    public static String getVersionName() {
        try {
            return BaseApp.appContext.getPackageManager()
                    .getPackageInfo(BaseApp.appContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** This build is the live-streaming app, not the audio one. */
    public static boolean isAudioApp() {
        return false;
    }

    /** Whether the level icons are the wide kind (this build's are not). */
    public static boolean isWideLevelIcon() {
        return false;
    }

    public static boolean isAudioVersion() {
        return isAudioApp();
    }

    /** Whether the user's videos are left out: this build records none. */
    public static boolean isVideoDisabled() {
        return true;
    }

    /** Whether the guards are left off the user's pages: in the audio app. */
    public static boolean isGuardHidden() {
        return isAudioApp();
    }

    /** Whether fans medals are left off the room's lists: in the audio app. */
    public static boolean shouldHideFansMedal() {
        return isAudioApp();
    }

    /** An int meta-data of the application, or 0. */
    public static int getMetaInt(String name) {
        try {
            android.os.Bundle metaData = BaseApp.appContext.getPackageManager().getApplicationInfo(
                    BaseApp.appContext.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            return metaData == null ? 0 : metaData.getInt(name);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
