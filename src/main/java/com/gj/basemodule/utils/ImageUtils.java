package com.gj.basemodule.utils;

import android.graphics.Bitmap;

/** Bitmap helpers. */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
