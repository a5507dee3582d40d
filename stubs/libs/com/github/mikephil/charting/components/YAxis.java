/*
 * Stand-in for the unavailable MPAndroidChart library: a vertical axis (left or right of the chart).
 * Its range gets 10% room beyond the data on a side without a fixed bound; it draws its horizontal grid
 * lines, axis line and labels.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class YAxis extends AxisBase {

    private final boolean leftSide;

    public YAxis(boolean leftSide) {
        super(0.1f);
        this.leftSide = leftSide;
    }

    /** Width the labels need beside the content area (0 when none are drawn); call after calculate. */
    public float getRequiredWidth(Paint textPaint) {
        if (!isEnabled() || !drawLabels) {
            return 0f;
        }
        float width = 0f;
        for (float value : getLabelValues(axisMinimum, axisMaximum)) {
            width = Math.max(width, textPaint.measureText(getFormattedLabel(value)));
        }
        return width + textPaint.getTextSize();
    }

    /** Draws the axis, mapping axisMinimum..axisMaximum onto the content rectangle. */
    public void draw(Canvas canvas, Paint textPaint, Paint linePaint, RectF content) {
        if (!isEnabled()) {
            return;
        }
        float lineX = leftSide ? content.left : content.right;
        float gap = textPaint.getTextSize() / 2f;
        textPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float value : getLabelValues(axisMinimum, axisMaximum)) {
            float y = content.bottom - (value - axisMinimum) / (axisMaximum - axisMinimum) * content.height();
            if (drawGridLines) {
                linePaint.setColor(gridColor);
                canvas.drawLine(content.left, y, content.right, y, linePaint);
            }
            if (drawLabels) {
                float baseline = y - (textPaint.ascent() + textPaint.descent()) / 2f;
                canvas.drawText(getFormattedLabel(value), leftSide ? lineX - gap : lineX + gap, baseline, textPaint);
            }
        }
        if (drawAxisLine) {
            linePaint.setColor(AXIS_LINE_COLOR);
            canvas.drawLine(lineX, content.top, lineX, content.bottom, linePaint);
        }
    }
}
