/*
 * Forwards context access, dp conversion, toasts and formatted strings to ResourceUtils and keeps
 * no state of its own. dip2px and dpToPx give the same result.
 */
package tv.guojiang.core.util;

import android.content.Context;

public final class UIUtils {

    private UIUtils() {
    }

    public static Context getContext() {
        return ResourceUtils.getContext();
    }

    public static int dip2px(int dp) {
        return ResourceUtils.dp2px(dp);
    }

    public static int dpToPx(int dp) {
        return ResourceUtils.dp2px(dp);
    }

    public static void showToast(int resId) {
        ResourceUtils.showToast(resId);
    }

    public static String getString(int resId, Object... args) {
        return ResourceUtils.getString(resId, args);
    }
}
