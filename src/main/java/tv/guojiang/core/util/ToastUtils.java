/*
 * Shows a short toast through ResourceUtils, which posts it to the main thread.
 */
package tv.guojiang.core.util;

/** Toasts, from any thread. */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(String text) {
        ResourceUtils.showToast(text);
    }
}
