/*
 * Stand-in for the unavailable MPAndroidChart library: what LineChart and BarChart share. A plain View
 * that keeps the data it is given and draws the axes (fixed bounds where set, otherwise the data's
 * min/max, labels from the axis formatters), grid background, borders and a legend row, and lets the
 * subclass draw the data sets inside the content area. There is no touch handling, zoom or animation:
 * the visible x range and moveViewToX only choose which x window is drawn.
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
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(true);
    private final YAxis axisRight = new YAxis(false);
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat valueFormat = new DecimalFormat("0.0");
    protected T data;
    private Description description = new Description();
    private String noDataText = "No chart data available.";
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private float borderWidth = 1f;
    private boolean drawGridBackground;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private int maxVisibleValueCount = 100;
    private float visibleXRangeMaximum = Float.NaN;
    private float viewLeftX = Float.NaN;

    protected BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Ranges are worked out from the data on every draw, so this only redraws. */
    public void notifyDataSetChanged() {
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

    /** Width in dp. */
    public void setBorderWidth(float width) {
        borderWidth = width;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    /** Value texts are drawn only while fewer entries than this are visible. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** Draws at most this many x units at once; which part is chosen by moveViewToX (default: the start). */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Makes xValue the left edge of the drawn window (kept inside the data range). */
    public void moveViewToX(float xValue) {
        viewLeftX = xValue;
        invalidate();
    }

    // This stand-in has no gestures, highlighting or animation; these settings change nothing.

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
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

    /**
     * Draws the data sets inside content, x from xMin to xMax and y from yMin to yMax across it;
     * canvas is clipped to content. drawValues says whether value texts may be drawn.
     */
    protected abstract void drawData(Canvas canvas, RectF content, float xMin, float xMax, float yMin, float yMax,
                                     float density, boolean drawValues);

    /** Draws an entry's value text centred at (x, y), through the set's formatter where it has one. */
    protected void drawValue(Canvas canvas, IDataSet<?> set, int dataSetIndex, Entry e, float x, float y) {
        IValueFormatter formatter = set.getValueFormatter();
        String text = formatter != null
                ? formatter.getFormattedValue(e.getY(), e, dataSetIndex, viewPortHandler)
                : valueFormat.format(e.getY());
        canvas.drawText(text != null ? text : "", x, y, textPaint);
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
        if (visibleXRangeMaximum > 0f && xMax - xMin > visibleXRangeMaximum) {
            float left = Float.isNaN(viewLeftX) ? xMin : Math.max(xMin, Math.min(viewLeftX, xMax - visibleXRangeMaximum));
            xMin = left;
            xMax = left + visibleXRangeMaximum;
        }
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
            fillPaint.setColor(gridBackgroundColor);
            canvas.drawRect(content, fillPaint);
        }
        xAxis.draw(canvas, textPaint, linePaint, content, xMin, xMax, getWidth());
        axisLeft.draw(canvas, textPaint, linePaint, content);
        axisRight.draw(canvas, textPaint, linePaint, content);
        if (drawBorders) {
            linePaint.setColor(borderColor);
            linePaint.setStrokeWidth(borderWidth * density);
            canvas.drawRect(content, linePaint);
        }

        int visible = 0;
        String[] labels = new String[data.getDataSetCount()];
        int[] colors = new int[labels.length];
        for (int s = 0; s < labels.length; s++) {
            IDataSet<?> set = data.getDataSetByIndex(s);
            labels[s] = set.getLabel();
            colors[s] = set.getColor();
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                if (x >= xMin && x <= xMax) {
                    visible++;
                }
            }
        }

        canvas.save();
        canvas.clipRect(content);
        textPaint.setTextAlign(Paint.Align.CENTER);
        drawData(canvas, content, xMin, xMax, yMin, yMax, density, visible < maxVisibleValueCount);
        canvas.restore();
        legend.draw(canvas, textPaint, density, content.left, getHeight() - pad, labels, colors);
    }
}
