package tv.guojiang.core.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import tv.guojiang.core.log.Logger;

/**
 * Checks the environment a page that takes a password runs in, and logs what is unsafe.
 */
public class SafetyChecker {

    public void check(Activity activity) {
        if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Logger.w("SafetyChecker", activity.getClass().getSimpleName() + " runs in a debuggable app");
        }
    }
}
