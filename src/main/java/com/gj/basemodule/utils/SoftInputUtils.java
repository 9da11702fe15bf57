/*
 * Closes the on-screen keyboard through the input method service, using the window token of the
 * view that has focus.
 */
package com.gj.basemodule.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SoftInputUtils {

    private SoftInputUtils() {
    }

    /** Hides the keyboard of the activity's focused view. */
    public static void hide(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is done.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
