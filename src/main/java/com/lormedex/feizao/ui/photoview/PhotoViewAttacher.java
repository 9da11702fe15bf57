/*
 * Drives an ImageView's image matrix from touch gestures. Two matrices are kept: one that fits the
 * picture to the view by scale type, and one that holds the user's zoom and pan. Their product is
 * what is set on the view. Touches go to a scale detector and a gesture detector. Pinch, drag and
 * double tap change the user matrix, then checkBounds pulls the picture back inside the view and
 * apply pushes the result to the view and the matrix listener. update rebuilds the fit and clears
 * the user matrix, and it runs on construction, on size change and when the zoomability or scale
 * type changes.
 */
package com.lormedex.feizao.ui.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooms and pans the picture of an image view by its matrix: the picture fits the view at scale
 * 1; a pinch zooms between the minimum and maximum scale, a drag pans, a double tap goes to the
 * middle scale and back.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnMatrixChangeListener {
        void onMatrixChanged(RectF rect);
    }

    public interface OnPhotoTapListener {
        /** x and y: where in the picture, from 0 to 1. */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    /**
     * Fit of the picture to the view's content area, per scaleType; rebuilt only by update.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after the base fit; identity means scale 1, the fitted
     * picture.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * baseMatrix followed by suppMatrix; getDisplayRect maps through it, so it has to be refreshed
     * before any bounds check.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * The scale limits are measured on suppMatrix, so 1 is the fitted size; pinch clamps to min
     * and max, and double tap toggles between mid and min.
     */
    private float minScale = 1f;
    private float midScale = 1.75f;
    private float maxScale = 3f;
    private boolean zoomable = true;
    /**
     * When true, a drag that reaches a horizontal edge lets the parent take over the touch stream.
     */
    private boolean allowParentInterceptOnEdge = true;
    /**
     * The attacher's own scale type, used by update and bound; it is kept apart from the
     * ImageView's.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private OnMatrixChangeListener matrixChangeListener;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // Takes over the view's touch listener and watches its layout so the fit follows size
        // changes.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: at scale 2.8 a pinch factor of 1.2 gives 3.36, which is clamped to
                // maxScale 3.
                float target = Math.max(minScale, Math.min(maxScale, getScale() * detector.getScaleFactor()));
                zoomTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The scroll distances are the previous position minus the current one, so they
                // are negated to move the picture with the finger.
                suppMatrix.postTranslate(-dx, -dy);
                // Bounds are corrected before apply, so the picture is never shown dragged past an
                // edge.
                boolean onEdge = checkBounds();
                apply();
                // The parent may intercept only if that is allowed and the picture touches a
                // horizontal edge; otherwise the view keeps the rest of the gesture.
                imageView.getParent().requestDisallowInterceptTouchEvent(!allowParentInterceptOnEdge || !onEdge);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Example: at scale 1 a double tap goes to 1.75; at 1.75, or after a pinch to 2.5,
                // it goes back to 1.
                zoomTo(getScale() < midScale ? midScale : minScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // A tap inside the picture gives fractions of its size: with left 100 and width
                // 400, a tap at x 300 gives 0.5. A tap outside the picture, or with no photo
                // listener set, goes to the view-tap listener in raw view coordinates.
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
                } else if (viewTapListener != null) {
                    viewTapListener.onViewTap(imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(imageView);
                }
            }
        });
        // Before the first layout the view has zero size, so this only resets the matrices; the
        // fit comes with onLayoutChange.
        update();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the view's default handling when zoom is off or
        // there is no picture.
        if (!zoomable || imageView.getDrawable() == null) {
            return false;
        }
        // Both detectors see every event, so a pinch and a drag can act in the same gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Refits only when width or height changes, not on a move; a refit drops the current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    /** Fits the picture to the view anew, at the minimum scale. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // The content area excludes padding, and both the fit and the bounds are measured against
        // it.
        int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Both matrices are cleared, so any zoom or pan is lost and getScale is back to 1.
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, no size, or no intrinsic size, both matrices stay identity.
        if (drawable != null && width > 0 && height > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float iw = drawable.getIntrinsicWidth();
            float ih = drawable.getIntrinsicHeight();
            RectF src = new RectF(0, 0, iw, ih);
            RectF dst = new RectF(0, 0, width, height);
            float s;
            switch (scaleType) {
                case CENTER:
                    // CENTER does not scale, it only centres: a 200x100 picture in a 500x500 area
                    // moves by (150, 200).
                    baseMatrix.postTranslate((width - iw) / 2f, (height - ih) / 2f);
                    break;
                case CENTER_CROP:
                    // Takes the larger ratio so the picture covers the area: 1000x500 into 500x500
                    // gives s = 1 and a shift of -250 in x, cropping both sides.
                    s = Math.max(width / iw, height / ih);
                    baseMatrix.postScale(s, s);
                    baseMatrix.postTranslate((width - iw * s) / 2f, (height - ih * s) / 2f);
                    break;
                case CENTER_INSIDE:
                    // Like a fit, but capped at 1, so a small picture keeps its size and is
                    // centred.
                    s = Math.min(1f, Math.min(width / iw, height / ih));
                    baseMatrix.postScale(s, s);
                    baseMatrix.postTranslate((width - iw * s) / 2f, (height - ih * s) / 2f);
                    break;
                case FIT_START:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                default:
                    // FIT_CENTER and every type not listed fit the whole picture, centred.
                    baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        // Runs even when nothing was fitted, so the view and the listener see the reset matrix.
        apply();
    }

    /** Keeps the picture within the view; returns whether its left or right edge is reached. */
    private boolean checkBounds() {
        // Rebuilds drawMatrix from the current suppMatrix before getDisplayRect maps through it.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect == null) {
            // With no drawable there is nothing to bound; reporting an edge lets the parent
            // intercept.
            return true;
        }
        float width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        float deltaX = bound(rect.left, rect.right, width);
        float deltaY = bound(rect.top, rect.bottom, height);
        // Only suppMatrix is corrected; the caller's apply shows the result.
        suppMatrix.postTranslate(deltaX, deltaY);
        // True when, after the correction, the left edge is at or right of 0 or the right edge is
        // at or left of the width; a picture narrower than the view meets both.
        return rect.left + deltaX >= 0 || rect.right + deltaX <= width;
    }

    /**
     * The move that keeps the picture in the view on one axis; a picture smaller than the view
     * goes where its scale type puts it.
     */
    private float bound(float start, float end, float size) {
        // Smaller than the view on this axis: it is placed at the start, at the end or centred.
        // Example: 300 in 500, now starting at 80, gives 100 - 80 = 20.
        if (end - start <= size) {
            if (scaleType == ImageView.ScaleType.FIT_START) {
                return -start;
            }
            if (scaleType == ImageView.ScaleType.FIT_END) {
                return size - end;
            }
            return (size - (end - start)) / 2f - start;
        }
        // Larger than the view: a gap at the start is closed, then a gap at the end. Example: in
        // 500, a span from 20 to 800 gives -20; one from -400 to 450 gives 50.
        return start > 0 ? -start : (end < size ? size - end : 0);
    }

    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
        // The listener gets the picture's rectangle in view coordinates, and only while there is a
        // drawable.
        if (matrixChangeListener != null && getDisplayRect() != null) {
            matrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }

    public RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // A new rectangle on each call, mapped through the last computed drawMatrix.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only suppMatrix's x scale; the fit scale is not included. Only uniform scales and
        // translations are applied, so x and y match.
        return values[Matrix.MSCALE_X];
    }

    public void zoomTo(float scale, float focalX, float focalY) {
        // The target is turned into a relative factor: going from 1.75 to 1 posts about 0.571. It
        // is not clamped here; the pinch handler clamps before calling.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focalX, focalY);
        checkBounds();
        apply();
    }

    public void cleanup() {
        // After this the view no longer sends its touches or layout changes here.
        imageView.setOnTouchListener(null);
        imageView.removeOnLayoutChangeListener(this);
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        // Refits, so any current zoom is dropped.
        update();
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        // The three scale setters change only later gestures; the current scale is not adjusted to
        // the new limits.
        this.minScale = minScale;
    }

    public float getMidScale() {
        return midScale;
    }

    public void setMidScale(float midScale) {
        this.midScale = midScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        // The scale type takes effect through a refit, which also resets the zoom.
        update();
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }
}
