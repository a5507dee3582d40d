/*
 * Stand-in for the unavailable MPAndroidChart library: a plain View that keeps the BarData it is given
 * and draws it. Every entry is a bar barWidth x units wide centred on its x, from 0 (kept inside the
 * axis range) to its y, scaled to the axis ranges (fixed bounds where set, otherwise the data's
 * min/max), with axis labels from the axis formatters, optional value texts and a legend row.
 * groupBars places the sets side by side. There is no touch handling, zoom or animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(true);
    private final YAxis axisRight = new YAxis(false);
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final DecimalFormat valueFormat = new DecimalFormat("0.0");
    private BarData data;
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private boolean drawGridBackground;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** Puts the bars of all data sets side by side, see BarData.groupBars. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) {
            throw new IllegalStateException("groupBars needs data: call setData first");
        }
        data.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    // This stand-in has no gestures, highlighting or animation; these settings change nothing.

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    /** Draws the final state at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** Draws the final state at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(10f * density);
        textPaint.setColor(Color.DKGRAY);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText != null ? noDataText : "", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        xAxis.calculate(data.getXMin(), data.getXMax());
        axisLeft.calculate(data.getYMin(), data.getYMax());
        axisRight.calculate(data.getYMin(), data.getYMax());
        float xMin = xAxis.getAxisMinimum();
        float xMax = xAxis.getAxisMaximum();
        float yMin = axisLeft.getAxisMinimum();
        float yMax = axisLeft.getAxisMaximum();

        float pad = 8f * density;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xLabels = xAxis.getRequiredHeight(textPaint);
        viewPortHandler.setContentRect(pad + axisLeft.getRequiredWidth(textPaint), pad + (xBottom ? 0f : xLabels),
                getWidth() - pad - axisRight.getRequiredWidth(textPaint),
                getHeight() - pad - (xBottom ? xLabels : 0f) - legend.getRequiredHeight(density));
        RectF content = viewPortHandler.getContentRect();
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        if (drawGridBackground) {
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, fillPaint);
        }
        xAxis.draw(canvas, textPaint, linePaint, content, xMin, xMax, getWidth());
        axisLeft.draw(canvas, textPaint, linePaint, content);
        axisRight.draw(canvas, textPaint, linePaint, content);
        if (drawBorders) {
            linePaint.setColor(borderColor);
            canvas.drawRect(content, linePaint);
        }

        float base = Math.max(yMin, Math.min(0f, yMax));
        float baseY = content.bottom - (base - yMin) / (yMax - yMin) * content.height();
        float halfWidth = data.getBarWidth() / 2f;
        canvas.save();
        canvas.clipRect(content);
        String[] labels = new String[data.getDataSetCount()];
        int[] colors = new int[labels.length];
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            labels[s] = set.getLabel();
            colors[s] = set.getColor();
            fillPaint.setColor(set.getColor());
            IValueFormatter formatter = set.getValueFormatter();
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = content.left + (e.getX() - halfWidth - xMin) / (xMax - xMin) * content.width();
                float right = content.left + (e.getX() + halfWidth - xMin) / (xMax - xMin) * content.width();
                float top = content.bottom - (e.getY() - yMin) / (yMax - yMin) * content.height();
                bar.set(left, Math.min(top, baseY), right, Math.max(top, baseY));
                canvas.drawRect(bar, fillPaint);
                if (set.isDrawValuesEnabled()) {
                    String text = formatter != null
                            ? formatter.getFormattedValue(e.getY(), e, s, viewPortHandler)
                            : valueFormat.format(e.getY());
                    canvas.drawText(text != null ? text : "", (left + right) / 2f, bar.top - 4f * density, textPaint);
                }
            }
        }
        canvas.restore();
        legend.draw(canvas, textPaint, density, content.left, getHeight() - pad, labels, colors);
    }
}
