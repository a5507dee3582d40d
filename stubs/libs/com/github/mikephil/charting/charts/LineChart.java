/*
 * Stand-in for the unavailable MPAndroidChart library: a chart of LineData (see BarLineChartBase for the
 * axes, legend and settings). Each data set is a polyline with point circles (and an optional fill),
 * scaled to the axis ranges, with value texts from the data set formatters.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each non-empty data set as a scaled polyline with an optional fill, then dots and values
 * for the entries inside the x range.
 */
public class LineChart extends BarLineChartBase<LineData> {

    private final Path path = new Path();

    /** Inflated from layouts. */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, float xMin, float xMax, float yMin, float yMax,
                            float density, boolean drawValues) {
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            if (set.getEntryCount() == 0) {
                continue;
            }
            path.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = content.left + (e.getX() - xMin) / (xMax - xMin) * content.width();
                float py = content.bottom - (e.getY() - yMin) / (yMax - yMin) * content.height();
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                float firstX = content.left + (set.getEntryForIndex(0).getX() - xMin) / (xMax - xMin) * content.width();
                float lastX = content.left + (set.getEntryForIndex(set.getEntryCount() - 1).getX() - xMin) / (xMax - xMin) * content.width();
                fill.lineTo(lastX, content.bottom);
                // The fill closes along the bottom of the content area, whereas the library closes
                // it at the line given by the data set's fill formatter.
                fill.lineTo(firstX, content.bottom);
                fill.close();
                fillPaint.setColor(set.getFillColor());
                canvas.drawPath(fill, fillPaint);
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, linePaint);

            fillPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() < xMin || e.getX() > xMax) {
                    continue;
                }
                float px = content.left + (e.getX() - xMin) / (xMax - xMin) * content.width();
                float py = content.bottom - (e.getY() - yMin) / (yMax - yMin) * content.height();
                // Dots are always drawn with a fixed 3 dp radius in the line colour, whereas the
                // library takes radius, colour and whether to draw them from the data set's circle
                // settings.
                canvas.drawCircle(px, py, 3f * density, fillPaint);
                if (drawValues && set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, s, e, px, py - 5f * density);
                }
            }
        }
    }
}
