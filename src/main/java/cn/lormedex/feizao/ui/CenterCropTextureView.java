/*
 * Keeps a video's aspect ratio while filling the view. The surface is stretched to the view's
 * size, so updateTransform scales it back about the centre whenever the video size or the view
 * size changes.
 */
package cn.lormedex.feizao.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A texture view that fills itself with the video, cropping what overflows, as centerCrop does
 * for pictures.
 */
public class CenterCropTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public CenterCropTextureView(Context context) {
        super(context);
    }

    public CenterCropTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        updateTransform();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    private void updateTransform() {
        // Skipped until both sizes are known; the later call from setVideoSize or onSizeChanged
        // applies it.
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080x1920 view with a 1280x720 video gives scale = max(0.84, 2.67) = 2.67, so
        // sx = 3.16 and sy = 1. The width overflows and is cropped evenly at both sides.
        float scale = Math.max((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        float sx = videoWidth * scale / getWidth();
        float sy = videoHeight * scale / getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy, getWidth() / 2f, getHeight() / 2f);
        setTransform(matrix);
    }
}
