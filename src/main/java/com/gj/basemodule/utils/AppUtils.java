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
