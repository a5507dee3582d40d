/*
 * Stand-in for the unavailable MPAndroidChart library: the chart legend, drawn by the stand-in charts
 * as one row under the content area: per data set a short line in its colour and its label. The form,
 * alignment, orientation and inside flags are kept (the values the callers set are this layout).
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Legend {

    public enum LegendForm { LINE }

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendOrientation { HORIZONTAL }

    private LegendForm form = LegendForm.LINE;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private float textSize = 10f;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    /** Size in dp. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    /** Height of the legend row in pixels. */
    public float getRequiredHeight(float density) {
        return textSize * density * 1.6f;
    }

    /** Draws one row of (line, label) items from left along the bottom edge; null labels are skipped. */
    public void draw(Canvas canvas, Paint paint, float density, float left, float bottom, String[] labels, int[] colors) {
        paint.setTextSize(textSize * density);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeWidth(3f * density);
        float formSize = 8f * density;
        float baseline = bottom - paint.descent();
        float formY = baseline + (paint.ascent() + paint.descent()) / 2f;
        float x = left;
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] == null) {
                continue;
            }
            paint.setColor(colors[i]);
            canvas.drawLine(x, formY, x + formSize, formY, paint);
            x += formSize + 4f * density;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(labels[i], x, baseline, paint);
            x += paint.measureText(labels[i]) + 12f * density;
        }
    }
}
