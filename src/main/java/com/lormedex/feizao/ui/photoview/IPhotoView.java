/*
 * Declares the zoom controls of a zoomable image view: scale limits, current scale, displayed
 * rectangle, scale type, edge handling and the tap, long-press and matrix listeners.
 * PhotoViewAttacher has a public method with the same signature for each one.
 */
package com.lormedex.feizao.ui.photoview;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

/** What a zoomable image view offers. */
public interface IPhotoView {

    boolean isZoomable();

    RectF getDisplayRect();

    float getMinScale();

    float getMidScale();

    float getMaxScale();

    float getScale();

    ImageView.ScaleType getScaleType();

    void setAllowParentInterceptOnEdge(boolean allow);

    void setMinScale(float minScale);

    void setMidScale(float midScale);

    void setMaxScale(float maxScale);

    void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangeListener listener);

    void setOnLongClickListener(View.OnLongClickListener listener);

    void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener);

    void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener);

    void setScaleType(ImageView.ScaleType scaleType);

    void setZoomable(boolean zoomable);

    /**
     * The scale is absolute, relative to the fitted picture, not a factor; the focal point, in
     * view coordinates, stays fixed.
     */
    void zoomTo(float scale, float focalX, float focalY);
}
