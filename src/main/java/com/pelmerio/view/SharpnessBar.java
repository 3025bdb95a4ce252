/*
 * Draws a horizontal bar with a grey background and then one coloured segment per value, laid end
 * to end from the left. Segment widths are proportional to the values, scaled so that a total of
 * 70 fills the width inside the one-pixel padding. Both setters replace the values and call
 * invalidate to trigger a redraw.
 */
package com.pelmerio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SharpnessBar extends View {

    /**
     * Segment i is drawn with colors[i], so values can hold at most seven entries.
     */
    private static final int colors[] = new int[]{
            0xFFB60C30, 0xFFED4D13, 0xFFECBF16, 0xFF1DC506, 0xFF3082E8, 0xFFFFFFFF, 0xFFC634C4
    };
    private int[] values;
    private final int maxSharpness = 70;
    private final int padding = 1;
    private final int BACKGROUND_COLOR = 0xFF969696;
    Paint paint;

    public SharpnessBar(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public SharpnessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
        invalidate();
    }

    public void setValues(String[] values) {
        this.values = new int[values.length];
        for (int i = 0; i < values.length; i++)
            this.values[i] = Integer.parseInt(values[i]);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Until values are set, nothing is drawn, not even the background.
        if (values == null)
            return;

        int w = getWidth();
        int h = getHeight();
        int left = padding;
        // Pixels per sharpness unit. With w 142, factor is 140 / 70 = 2, so values {10, 20} draw
        // segments from 1 to 21 and from 21 to 61.
        float factor = (float) (w - 2 * padding) / (float) maxSharpness;

        // Background
        paint.setColor(BACKGROUND_COLOR);
        canvas.drawRect(0, 0, w, h, paint);

        // Items
        paint.setStrokeWidth(0);
        for (int i = 0; i < values.length; i++) {
            // Each segment starts where the previous one ended. The int cast truncates each width
            // separately, so rounding losses add up along the bar.
            int right = left + (int) (values[i] * factor);
            paint.setColor(colors[i]);
            canvas.drawRect(left, padding, right, h - padding, paint);
            left = right;
        }
    }

}
