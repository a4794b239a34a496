/*
 * Checks DrawingView's pixels with Robolectric's native graphics, so drawing really rasterises
 * instead of being recorded. The view is laid out at 200 by 200, given a red stroke and then an
 * eraser, and after each horizontal swipe the centre pixel is read from a fresh bitmap the view
 * draws into.
 */
package com.jalrito.assistivetouch.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** Job 18: a stroke paints its colour into the view's pixels and an eraser stroke clears it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingViewTest {

    @Test
    public void strokePaintsAndEraserClears() {
        DrawingView view = new DrawingView(RuntimeEnvironment.getApplication());
        // Exact 200 by 200 sizes give the view a drawing area; the swipe and the centre pixel both
        // assume it.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);

        // A width of 20 along y 100 covers the centre pixel.
        view.setdraw(Color.RED, 20);
        swipe(view);
        assertEquals(Color.RED, pixelAtCentre(view));

        // 60 is wider than the red stroke, so erasing along the same path covers all of it.
        view.setEraser(60);
        swipe(view);
        assertEquals(Color.TRANSPARENT, pixelAtCentre(view));
    }

    private static void swipe(View view) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // From x 20 to 180 at y 100, passing through the centre (100, 100).
        float[] xs = {20, 100, 180};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], 100, 0);
            view.dispatchTouchEvent(event);
            // obtain takes events from a pool, so each is recycled after dispatch.
            event.recycle();
        }
    }

    private static int pixelAtCentre(View view) {
        // A new ARGB_8888 bitmap starts fully transparent, so TRANSPARENT after erasing means no
        // background was drawn either.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(100, 100);
    }
}
