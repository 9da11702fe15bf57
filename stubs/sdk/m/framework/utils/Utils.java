package m.framework.utils;

import android.content.Context;

/** Stand-in for MobTools' utilities, which can't be had here: the screen width. */
public final class Utils {

    private Utils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
