// Replacement for the page-indicator library: a row of dots with the selected one following the pager.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Built from layouts; it reads no attributes of its own. */
public class PageIndicatorView extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    private int count;
    private int position;
    private float offset;

    /**
     * Reads no attributes, so the radius (3 dp), the spacing (8 dp) and both dot colours are
     * fixed, unlike the library, which takes them from XML attributes.
     */
    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
        dotPaint.setColor(Color.argb(102, 255, 255, 255));
        selectedPaint.setColor(Color.WHITE);
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        requestLayout();
        invalidate();
    }

    /** Puts the selected dot at position, moved by offset (0..1) toward the next one. */
    public void setProgress(int position, float offset) {
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    private float rowWidth() {
        return count == 0 ? 0 : count * 2 * radius + (count - 1) * spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(rowWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        float step = 2 * radius + spacing;
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth()) / 2f + radius;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, centerY, radius, dotPaint);
        }
        float selection = Math.max(0, Math.min(count - 1, position + offset));
        canvas.drawCircle(startX + selection * step, centerY, radius, selectedPaint);
    }
}
