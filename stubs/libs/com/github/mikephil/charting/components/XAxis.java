/*
 * Stand-in for the unavailable MPAndroidChart library: the horizontal axis of a chart. Besides the
 * shared axis settings it keeps its position (top/bottom) and draws its grid lines, axis line and
 * labels for the visible x range.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;
    private boolean avoidFirstLastClipping;

    public XAxis() {
        super(0f);
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    /** Keeps the first and last label inside the view instead of centring them on their value. */
    public void setAvoidFirstLastClipping(boolean avoidFirstLastClipping) {
        this.avoidFirstLastClipping = avoidFirstLastClipping;
    }

    /** Height the labels need next to the content area (0 when none are drawn). */
    public float getRequiredHeight(Paint textPaint) {
        return isEnabled() && drawLabels ? textPaint.getFontSpacing() + textPaint.getTextSize() / 2f : 0f;
    }

    /** Draws the axis for x values min..max mapped onto the content rectangle of a view viewWidth wide. */
    public void draw(Canvas canvas, Paint textPaint, Paint linePaint, RectF content, float min, float max, int viewWidth) {
        if (!isEnabled()) {
            return;
        }
        float lineY = position == XAxisPosition.BOTTOM ? content.bottom : content.top;
        float gap = textPaint.getTextSize() / 2f;
        float baseline = position == XAxisPosition.BOTTOM ? lineY + gap - textPaint.ascent() : lineY - gap - textPaint.descent();
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (float value : getLabelValues(min, max)) {
            float x = content.left + (value - min) / (max - min) * content.width();
            if (drawGridLines) {
                linePaint.setColor(gridColor);
                canvas.drawLine(x, content.top, x, content.bottom, linePaint);
            }
            if (drawLabels) {
                String label = getFormattedLabel(value);
                float width = textPaint.measureText(label);
                float left = x - width / 2f;
                if (avoidFirstLastClipping) {
                    left = Math.max(0f, Math.min(left, viewWidth - width));
                }
                canvas.drawText(label, left, baseline, textPaint);
            }
        }
        if (drawAxisLine) {
            linePaint.setColor(AXIS_LINE_COLOR);
            canvas.drawLine(content.left, lineY, content.right, lineY, linePaint);
        }
    }
}
