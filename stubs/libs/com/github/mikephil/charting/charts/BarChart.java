/*
 * Stand-in for the unavailable MPAndroidChart library: a chart of BarData (see BarLineChartBase for the
 * axes, legend and settings). Every entry is a bar barWidth x units wide centred on its x, from 0 (kept
 * inside the axis range) to its y, with optional value texts. groupBars places the sets side by side.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {

    private final RectF bar = new RectF();

    /** Inflated from layouts. */
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts the bars of all data sets side by side, see BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) {
            throw new IllegalStateException("groupBars needs data: call setData first");
        }
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas, RectF content, float xMin, float xMax, float yMin, float yMax,
                            float density, boolean drawValues) {
        float base = Math.max(yMin, Math.min(0f, yMax));
        float baseY = content.bottom - (base - yMin) / (yMax - yMin) * content.height();
        float halfWidth = data.getBarWidth() / 2f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            fillPaint.setColor(set.getColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = content.left + (e.getX() - halfWidth - xMin) / (xMax - xMin) * content.width();
                float right = content.left + (e.getX() + halfWidth - xMin) / (xMax - xMin) * content.width();
                float top = content.bottom - (e.getY() - yMin) / (yMax - yMin) * content.height();
                bar.set(left, Math.min(top, baseY), right, Math.max(top, baseY));
                canvas.drawRect(bar, fillPaint);
                if (drawValues && set.isDrawValuesEnabled()) {
                    drawValue(canvas, set, s, e, (left + right) / 2f, bar.top - 4f * density);
                }
            }
        }
    }
}
