/*
 * Detects the soft keyboard opening and closing by watching the height of the window's visible
 * frame on every global layout pass. The first pass records a baseline height; later passes
 * compare against it, and only a change of more than 350 pixels fires the listener and moves the
 * baseline. The static attach method creates the observer and sets the listener straight after
 * registering the layout callback.
 */
package com.lormedex.feizao.dynamic.callback;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardObserver {
    private View       decorView;
    private KeyboardListener listener;
    /**
     * Last accepted visible-frame height in pixels; zero means no layout pass has been measured
     * yet, so the next pass only records a baseline.
     */
    int windowHeight;

    public KeyboardObserver(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();

                decorView.getWindowVisibleDisplayFrame(rect);

                // 获取屏幕的高度
                int screenHeight = rect.height();
                System.out.println(screenHeight + "");
                // On the first pass nothing is reported, so a keyboard already open at that moment
                // becomes the baseline instead of being detected.
                if (windowHeight == 0) {
                    windowHeight = screenHeight;
                } else {
                    // Example: baseline 1920 and a new height of 1100 differ by 820, so
                    // onKeyboardShown(820) fires and the baseline becomes 1100; returning to 1920
                    // then fires onKeyboardHidden(820). A change of 350 or less leaves the
                    // baseline unchanged and reports nothing.
                    if (windowHeight == screenHeight) {
                        // 高度没变化，软键盘不弹出
                        return;
                    } else if (windowHeight - screenHeight > 350) {
                        if (null != listener) {
                            listener.onKeyboardShown(windowHeight - screenHeight);
                        }
                        windowHeight = screenHeight;
                    } else if (screenHeight - windowHeight > 350) {
                        if (null != listener) {
                            listener.onKeyboardHidden(screenHeight - windowHeight);
                        }
                        windowHeight = screenHeight;
                    }
                }
            }

        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * The observer object is not returned; it stays alive through the layout listener it
     * registered on the decor view.
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        new KeyboardObserver(activity).setListener(listener);
    }


    public interface KeyboardListener {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardHidden(int keyboardSize);
    }

}
