/*
 * Registers a global-layout listener on the decor view between start and stop. On each layout it
 * compares the visible frame's bottom with the view's height and reports only changes in the shown
 * state.
 */
package tv.guojiang.core.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window's visible height: the soft keyboard is taken as shown when it hides more
 * than a fifth of the window.
 */
public class KeyboardStateObserver {

    public interface OnKeyboardChangeListener {
        void onKeyboardChange(boolean shown, int height);
    }

    private final View root;
    private OnKeyboardChangeListener listener;
    private boolean shown;
    private boolean paused;
    /**
     * Kept in a field so stop removes the same instance that start added; a new method reference
     * would not match it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::check;

    public KeyboardStateObserver(Activity activity) {
        root = activity.getWindow().getDecorView();
    }

    void setListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    public void start() {
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    void pause() {
        paused = true;
    }

    void resume() {
        paused = false;
    }

    void stop() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    boolean isShown() {
        return shown;
    }

    private void check() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight() - visible.bottom;
        // Example: a height of 2000 and a visible bottom of 1200 give 800, which is above 400, so
        // the keyboard counts as shown.
        boolean nowShown = height > root.getHeight() / 5;
        // While paused, changes aren't recorded either. The first layout after resume reports any
        // change against the state from before the pause.
        if (!paused && nowShown != shown) {
            shown = nowShown;
            if (listener != null) {
                listener.onKeyboardChange(shown, height);
            }
        }
    }
}
