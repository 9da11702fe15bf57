package tv.guojiang.core.keyboard.util;

import android.graphics.Point;
import android.view.Window;

/** Sizes around the soft keyboard. */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /** The window's height in pixels. */
    public static int getWindowHeight(Window window) {
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        return size.y;
    }
}
