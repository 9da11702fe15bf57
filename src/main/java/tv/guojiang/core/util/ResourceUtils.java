package tv.guojiang.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gj.basemodule.BaseApp;

/**
 * Resources and toasts through the application context.
 */
public final class ResourceUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ResourceUtils() {
    }

    public static Context getContext() {
        return BaseApp.appContext;
    }

    public static android.content.res.Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    public static float getDimension(int resId) {
        return getContext().getResources().getDimension(resId);
    }

    /** Shows a toast; from any thread. */
    public static void showToast(String text) {
        MAIN.post(() -> Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static String formatString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    public static int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    public static int dp2px(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dp2px(dp);
    }

    public static String getFormattedString(int resId, Object... args) {
        return formatString(resId, args);
    }

    /** True for a tap that follows the last one too closely. */
    public static boolean isFastClick() {
        return isFastDoubleClick();
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    private static long lastClickTime;
    private static Context clickContext;

    /** True for a tap that follows the last one within the interval (500 ms unless given). */
    public static boolean isFastDoubleClick(long... interval) {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean fast = clickContext == getContext() && now - lastClickTime < (interval.length > 0 ? interval[0] : 500);
        clickContext = getContext();
        lastClickTime = now;
        return fast;
    }
}
