/*
 * setParts stores the counts and invalidates the view. Each onDraw sums them and, when the sum is
 * positive, draws filled wedges clockwise from twelve o'clock inside the largest square that fits
 * within the padding.
 */
package com.jaldatra.talent.messager.hot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pie chart: one slice per part, in order, each sweeping 360 x part / sum degrees in its own colour.
 */
public class PieView extends View {

    /**
     * Colours repeat after ten parts, so the eleventh slice reuses the first colour.
     */
    private static final int[] COLORS = {
            0xFF1976D2, 0xFF388E3C, 0xFFF57C00, 0xFF7B1FA2, 0xFFD32F2F,
            0xFF0097A7, 0xFFFBC02D, 0xFF5D4037, 0xFFC2185B, 0xFF455A64
    };

    private long[] parts = new long[0];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParts(long[] parts) {
        this.parts = parts;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long sum = 0;
        for (long part : parts) {
            sum += part;
        }
        // Empty or all-zero parts draw nothing, which also avoids dividing by zero.
        if (sum == 0) {
            return;
        }
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
        // -90 degrees points up, so parts 12 and 3 give a 288-degree wedge starting at -90, then a
        // 72-degree one starting at 198.
        float start = -90;
        for (int i = 0; i < parts.length; i++) {
            float sweep = 360f * parts[i] / sum;
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
