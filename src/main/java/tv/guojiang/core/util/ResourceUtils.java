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

    public static String getString(int resId) {
        return getContext().getString(resId);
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
}
