/*
 * Makes resized and circular copies of a bitmap; the circle is painted through a shader that
 * samples the source, so the input is only read.
 */
package com.gj.basemodule.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public final class ImageUtils {

    private ImageUtils() {
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Passing true smooths the result with bilinear filtering.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The largest circle from the middle of a picture. */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        // The diameter is the shorter side: for a 300x200 picture it is 200.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix offset = new android.graphics.Matrix();
        // Moves the source so its centre meets the square's centre; for 300x200 the shift is -50
        // across and 0 down, trimming 50 px from each side.
        offset.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(offset);
        paint.setShader(shader);
        new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return circle;
    }
}
