/*
 * Looks up the platform's status_bar_height dimension by name and returns its pixel size. An
 * identifier of 0 means there is no such resource, and then 0 is returned.
 */
package tv.guojiang.core.keyboard.util;

import android.content.Context;

/** The status bar's height. */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
