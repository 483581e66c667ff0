/*
 * Drives a TouchImageView with hand-built MotionEvents, on a 400x600 view that holds a 200x300
 * bitmap, so the fit scale is 2. Each check reads the image matrix back to test the zoom limits,
 * the dragging and the edge clamping. pinch and drag replay whole gestures that each end in UP, so
 * the last touch position never carries over from one gesture to the next.
 */
package com.jalsavan.hdwallpapers.customviews;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {

    /**
     * One pointer per x value, with ids counting up from 0 and all at y 300; pointer-down and
     * pointer-up actions must already carry the pointer index.
     */
    private static MotionEvent event(int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
        }
        // Fixed at time 0 with default pressure and size; only the action, the pointer count and
        // the coordinates vary.
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Two fingers on the view's middle row move from fromSpan apart to toSpan apart, then lift. */
    private static void pinch(TouchImageView view, float fromSpan, float toSpan) {
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 200 - fromSpan / 2));
        // Second finger down: the action code is combined with index 1 shifted into the
        // pointer-index bits.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200 - fromSpan / 2, 200 + fromSpan / 2));
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps; going from 200 to 800 the span grows by 60 each step.
            float span = fromSpan + (toSpan - fromSpan) * step / 10;
            view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 200 - span / 2, 200 + span / 2));
        }
        // The second finger lifts first, so the view's drag then follows finger 0.
        view.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 200 - toSpan / 2, 200 + toSpan / 2));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 200 - toSpan / 2));
    }

    private static void drag(TouchImageView view, float dx) {
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 200));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, 200 + dx));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 200 + dx));
    }

    private static float[] values(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void pinchZoomsFromTheFitUpToFourTimesAndDragsOnlyWhileZoomed() {
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        // Given a parent, because onTouchEvent calls getParent().
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(view);
        // Laid out before the drawable is set, so that setImageDrawable's fit has a size to work
        // with.
        view.layout(0, 0, 400, 600);
        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
        // A 200x300 image fills the 400x600 view exactly at scale 2.
        assertEquals(2f, values(view)[Matrix.MSCALE_X], 0.01f);

        drag(view, 50);
        // At zoom 1 a drag leaves the image where it was.
        assertEquals(0f, values(view)[Matrix.MTRANS_X], 0.01f);

        pinch(view, 200, 800);
        pinch(view, 200, 800);
        // Each pinch asks for 800/200, or 4 times; whatever the first one reaches, the total is
        // clamped at MAX_SCALE, so the matrix scale ends at the fit's 2 times 4, or 8.
        assertEquals(8f, values(view)[Matrix.MSCALE_X], 0.01f);
        // Dragged right, the image's left edge stops at the view's.
        drag(view, 50);
        // Zoomed about the centre, the 1600-wide image spans -600 to 1000, so there is room to
        // drag either way, and moving back 50 must undo exactly 50.
        float x = values(view)[Matrix.MTRANS_X];
        drag(view, -50);
        assertEquals(x - 50, values(view)[Matrix.MTRANS_X], 0.01f);
        drag(view, 100000);
        // A huge drag to the right stops with the image's left edge on the view's, at translation
        // 0.
        assertEquals(0f, values(view)[Matrix.MTRANS_X], 0.01f);

        pinch(view, 800, 200);
        pinch(view, 800, 200);
        // Pinching in is clamped at zoom 1, which is the fit's scale 2.
        assertEquals(2f, values(view)[Matrix.MSCALE_X], 0.01f);
        // Back at zoom 1 the image is exactly as wide as the view, so keepInView centres it at
        // translation 0.
        assertEquals(0f, values(view)[Matrix.MTRANS_X], 0.01f);
    }
}
