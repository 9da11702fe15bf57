/*
 * A callback that receives a loaded picture as a Drawable.
 */
package com.gj.basemodule.image;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableLoaded(Drawable drawable);
}
