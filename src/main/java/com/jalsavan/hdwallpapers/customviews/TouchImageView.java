/*
 * Keeps one Matrix as the image transform. fit resets it whenever the drawable or the size
 * changes. The pinch listener post-scales it around the fingers' focus, and touch moves
 * post-translate it. After each change, keepInView re-centres or clamps it and pushes it with
 * setImageMatrix. scale mirrors the zoom the matrix holds over the fit, so every fit sets it back
 * to 1.
 */
package com.jalsavan.hdwallpapers.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view, zooms it by pinching from 1 up to MAX_SCALE times
 * that fit, and drags it while zoomed in.
 */
public class TouchImageView extends ImageView {
    static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Zoom over the fitted image; 1 shows the whole image.
     */
    private float scale = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the total zoom to 1..MAX_SCALE and turns it back into a step: at scale
                // 3.5 with a gesture factor of 1.5, min(4, 5.25) is 4, so the step is 4/3.5, about
                // 1.14, and scale lands on 4.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                // Scaling around the focus keeps the point between the fingers fixed on screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /**
     * Shows the whole image, centred, at zoom 1.
     */
    private void fit() {
        Drawable drawable = getDrawable();
        // Before layout, or without an image, there is nothing to map, so the matrix is left as it
        // is.
        if (drawable == null || getWidth() == 0 || getHeight() == 0)
            return;
        // CENTER scales uniformly to the largest size that fits and centres the leftover space: a
        // 200x300 image in a 400x600 view gets scale 2 and no offset.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    /**
     * Along each axis the image is centred while it is smaller than the view; otherwise no gap is
     * left between its edges and the view's.
     */
    private void keepInView() {
        // The drawable's bounds mapped through the matrix give where the image now sits on screen.
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        // If the image is no larger than the view on this axis, it is shifted so its centre meets
        // the view's; edges at 0 and 300 in a 400-wide view shift by 50.
        if (end - start <= size)
            return (size - start - end) / 2;
        // If the image is larger and leaves a gap on the leading side, it is pulled back by that
        // gap.
        if (start > 0)
            return -start;
        // If there is a gap on the trailing side, the image is pushed out to meet the view's edge;
        // with no gap on either side it stays put.
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null)
            return super.onTouchEvent(event);
        // Every event goes to the detector so that it can begin a pinch when a second pointer
        // lands.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The drag follows the first pointer that stays down.
        int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        float x = event.getX(index), y = event.getY(index);
        // Drags only while zoomed past the fit and not during a pinch, so at zoom 1 the image
        // never moves and a pinch is not also counted as a drag.
        if (action == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress()) {
            matrix.postTranslate(x - lastX, y - lastY);
            keepInView();
        }
        // Updated on every event, including DOWN and UP, so each move is measured from the event
        // before it.
        lastX = x;
        lastY = y;
        // While zoomed in, drags move the image instead of turning the pager's page.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        // Returning true on DOWN keeps the rest of the gesture coming to this view.
        return true;
    }
}
