package com.lormedex.feizao.ui.window.manager;

/**
 * The app's small floating windows (a live room kept playing in a corner). On logout they all
 * close, and the small-window state is cleared. No floating window is in this build yet, so there
 * is nothing to close.
 */
public class WindowManager2 {

    private static final WindowManager2 INSTANCE = new WindowManager2();

    public static WindowManager2 getInstance() {
        return INSTANCE;
    }

    public void dismissAll() {
    }

    public void reset() {
        dismissAll();
    }
}
