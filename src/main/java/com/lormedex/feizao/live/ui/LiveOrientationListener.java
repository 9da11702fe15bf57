/*
 * Callback that passes an orientation value and an isUser flag.
 */
package com.lormedex.feizao.live.ui;

public interface LiveOrientationListener {
    //切换横竖屏时调用
    void setOrientation(int orientation, boolean isUser);
}
