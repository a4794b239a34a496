/*
 * A drawing surface that records finger strokes as paths and renders them through an offscreen
 * ARGB bitmap. The setters choose the mode, color and width of the shared current stroke. Touch
 * events extend that stroke's path, and on lift a copy is appended to the stroke list. Each frame
 * clears the buffer, replays every saved stroke in order and then the live one, and copies the
 * buffer to the screen. Erase strokes use CLEAR mode, so they remove pixels only from strokes
 * drawn before them. The buffer is created in onSizeChanged, so the view must have been sized
 * before it is drawn.
 */
package com.jalrito.assistivetouch.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawingView extends View {

    private final Paint srcInPaint;
    private final Paint dstInPaint;
    private final Paint strokePaint;
    private final Paint eraserPaint;

    private final Matrix matrix;

    private Bitmap shapeBitmap;
    private Bitmap overlayBitmap;

    private Bitmap bufferBitmap;
    private final Canvas bufferCanvas;
    private ArrayList<Stroke> strokes;
    private Stroke currentStroke;
    private ArrayList<Stroke> pendingStrokes;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        srcInPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        dstInPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        dstInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        // The eraser copies the round joins and caps from strokePaint, then uses CLEAR mode so it
        // punches transparent holes instead of painting a color.
        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint.set(strokePaint);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        final float density = getResources().getDisplayMetrics().density;
        // The blur radius is 4 dp in pixels, which softens the eraser edge; for example, at
        // density 2.0 it is 8 px.
        eraserPaint.setMaskFilter(new BlurMaskFilter(density * 4.0F, BlurMaskFilter.Blur.NORMAL));

        matrix = new Matrix();

        bufferCanvas = new Canvas();

        strokes = new ArrayList<>();
        currentStroke = new Stroke();
        pendingStrokes = new ArrayList<>();
    }

    public void setShape(final int shapeResId, final int overlayResId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;

        // ALPHA_8 asks the decoder to keep only the alpha channel of each resource.
        final Bitmap shapeBitmap = BitmapFactory.decodeResource(getResources(), shapeResId, options);
        final Bitmap overlayBitmap = BitmapFactory.decodeResource(getResources(), overlayResId, options);

        setShape(shapeBitmap, overlayBitmap);
    }

    public void setShape(final Bitmap shapeBitmap, final Bitmap overlayBitmap) {
        this.shapeBitmap = shapeBitmap;
        this.overlayBitmap = overlayBitmap;

        // The overlay offset in matrix is computed only in onSizeChanged, so it reflects whichever
        // overlay was set when the view last changed size.
        requestLayout();
        invalidate();
    }


    // resets the current path and switches to painting
    public void setdraw(int coloor, int w) {
        // Resetting the path drops any unfinished stroke, while strokes already saved keep their
        // own copied settings.
        currentStroke.clear();
        // paint
        currentStroke.mode = Stroke.StrokeMode.PAINT;
        currentStroke.color = coloor;
        currentStroke.width = w;
    }

    public void setdrawColor(int coloor) {
        currentStroke.clear();
        // paint
        currentStroke.mode = Stroke.StrokeMode.PAINT;
        // The width is left at its previous value, which is 0 until one is set; Android draws a
        // 0-width stroke as a hairline.
        currentStroke.color = coloor;
    }

    public void setdrawStroke( int w) {
        currentStroke.clear();
        // paint
        currentStroke.mode = Stroke.StrokeMode.PAINT;
        // The color is left at its previous value, which is 0 (fully transparent) until one is
        // set.
        currentStroke.width = w;
    }

    public void setEraser(int w) {
        currentStroke.clear();
        // erase
        currentStroke.mode = Stroke.StrokeMode.ERASE;
        // The previous color is kept, but drawStroke does not apply color to erase strokes.
        currentStroke.width = w;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each resize replaces the buffer with a blank one of the view's size, and nothing is lost
        // because onDraw repaints every stroke on every frame.
        bufferBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bufferCanvas.setBitmap(bufferBitmap);

        if (overlayBitmap != null) {
            // Integer division centers the overlay; for example, a 1080 px wide view and a 400 px
            // overlay give startX = 340.
            int startX = (w - overlayBitmap.getWidth()) / 2;
            int startY = (h - overlayBitmap.getHeight()) / 2;
            matrix.setTranslate(startX, startY);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {


        super.onDraw(canvas);

        // The layout editor preview stops here and draws none of the strokes.
        if (isInEditMode()) {
            return;
        }

        // The buffer is cleared to transparent before the replay. Order matters here: a paint
        // stroke saved after an erase stroke appears on top of the erased area.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Stroke stroke : strokes) {
            drawStroke(bufferCanvas, stroke);
        }
        drawStroke(bufferCanvas, currentStroke);

        // A null paint copies the buffer pixels unchanged.
        canvas.drawBitmap(bufferBitmap, 0, 0, null);

    }

    private void drawStroke(Canvas canvas, Stroke stroke) {

        final Paint paint;
        // Empty paths are skipped, for example the current stroke right after a lift has reset it.
        if (stroke.path.isEmpty()) {
            return;
        }

        // The two Paint objects are shared and reconfigured for each stroke, because every stroke
        // carries its own color and width.
        if (stroke.mode == Stroke.StrokeMode.PAINT) {
            paint = strokePaint;
            paint.setColor(stroke.color);
            paint.setStrokeWidth(stroke.width);
        } else {
            paint = eraserPaint;
            paint.setStrokeWidth(stroke.width);
        }
        bufferCanvas.drawPath(stroke.path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final float eventX = event.getX();
        final float eventY = event.getY();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                pendingStrokes.clear();
                // This starts a new contour at the touch point, and the path is empty again
                // because the previous lift reset it.
                currentStroke.path.moveTo(eventX, eventY);
                break;

            case MotionEvent.ACTION_MOVE:

                // Samples batched since the last event are added first, in order, so a fast swipe
                // keeps its curve instead of being joined by one straight segment.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    currentStroke.path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                currentStroke.path.lineTo(eventX, eventY);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                currentStroke.path.lineTo(eventX, eventY);

                // A copy is stored because currentStroke is reused; storing the object itself
                // would let the next reset erase the saved path.
                strokes.add(new Stroke(currentStroke));

                // Only the path is reset, so the next stroke reuses the same mode, color and
                // width.
                currentStroke.path.reset();

                break;

            default:
                break;
        }

        invalidate();

        // Returning true for ACTION_DOWN makes the view receive the following move and up events.
        return true;
    }

    /**
     * One stroke is a path together with the mode, color and width that were current when it was
     * drawn.
     */
    private static class Stroke {
        public enum StrokeMode {
            PAINT,
            ERASE
        }

        private final Path path;

        public int color;
        public int width;
        public StrokeMode mode;

        public Stroke() {
            this.path = new Path();
        }

        public Stroke(final Stroke other) {
            this();
            // path.set copies the contour, so resetting the source later leaves this stroke
            // intact.
            path.set(other.path);
            mode = other.mode;
            color = other.color;
            width = other.width;
        }

        public void clear() {
            path.reset();
        }
    }
}
