/*
 * An ImageView whose zoom, scaling, tap and long-press handling is passed to a PhotoViewAttacher
 * created in the constructor. Each IPhotoView method forwards to that attacher. The widget itself
 * stays in MATRIX scale mode, while requested scale types go to the attacher. Each image setter
 * calls attacher.update() after the drawable changes, and detaching from the window calls
 * cleanup().
 */
package com.lormedex.feizao.ui.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView implements IPhotoView {

    private final PhotoViewAttacher attacher;

    private ScaleType pendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Calls super directly to bypass the override below, so the real ImageView stays in MATRIX
        // mode.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);

        // If the super constructor called setScaleType while attacher was still null, the override
        // stored the value here; it is now applied to the attacher.
        if (null != pendingScaleType) {
            setScaleType(pendingScaleType);
            pendingScaleType = null;
        }
    }

    @Override
    public boolean isZoomable() {
        return attacher.isZoomable();
    }

    /**
     * 获得一个矩形，该矩形是用显示的位图绘制
     */
    @Override
    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    /**
     * 返回最小的可能缩放级别。
     */
    @Override
    public float getMinScale() {
        return attacher.getMinScale();
    }

    /**
     * 返回中型的可能缩放级别。
     */
    @Override
    public float getMidScale() {
        return attacher.getMidScale();
    }
    
    /**
     * 返回最大的可能缩放级别。
     */
    @Override
    public float getMaxScale() {
        return attacher.getMaxScale();
    }

    /**
     * 获得当前图片的缩放尺寸
     * @return float - 当前图片的尺寸
     */
    @Override
    public float getScale() {
        return attacher.getScale();
    }

    /**
     * 返回当前控制器的比例类型
     */
    @Override
    public ScaleType getScaleType() {
        // Reports the attacher's scale type, not the MATRIX mode the ImageView itself uses.
        return attacher.getScaleType();
    }

    @Override
    public void setAllowParentInterceptOnEdge(boolean allowParentIntercept) {
        attacher.setAllowParentInterceptOnEdge(allowParentIntercept);
    }

    @Override
    public void setMinScale(float minScale) {
        attacher.setMinScale(minScale);
    }

    @Override
    public void setMidScale(float midScale) {
        attacher.setMidScale(midScale);
    }

    @Override
    public void setMaxScale(float maxScale) {
        attacher.setMaxScale(maxScale);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Update attacher about the new drawable going in
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Update attacher about the new drawable going in
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // Update attacher about the new drawable going in
        if (null != attacher) {
            attacher.update();
        }
    }

    @Override
    public void setOnMatrixChangeListener(
            PhotoViewAttacher.OnMatrixChangeListener listener) {
        attacher.setOnMatrixChangeListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Long clicks are registered on the attacher instead of the view.
        attacher.setOnLongClickListener(l);
    }

    @Override
    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }
    
    @Override
    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Null only while the super constructor runs; see the pending handling in the constructor.
        if (null != attacher) {
            attacher.setScaleType(scaleType);
        } else {
            pendingScaleType = scaleType;
        }
    }

    @Override
    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    @Override
    public void zoomTo(float scale, float focalX, float focalY) {
        attacher.zoomTo(scale, focalX, focalY);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // The attacher is cleaned up before the view finishes detaching.
        attacher.cleanup();
        super.onDetachedFromWindow();
    }

}
