/*
 * Stand-in for the unavailable MPAndroidChart library: settings shared by XAxis and YAxis. It works out
 * the axis range from the data range (a fixed minimum/maximum wins where one was set), picks the label
 * values (a "round" step of about labelCount labels, never finer than the granularity) and formats them
 * through the value formatter.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

public abstract class AxisBase {

    protected static final int AXIS_LINE_COLOR = Color.GRAY;

    private final float spacePercent;
    private final DecimalFormat defaultFormat = new DecimalFormat("0.##");
    private boolean enabled = true;
    protected boolean drawLabels = true;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected int gridColor = Color.LTGRAY;
    private int labelCount = 6;
    private boolean forceLabelCount;
    private float customMin = Float.NaN;
    private float customMax = Float.NaN;
    private float granularity = Float.NaN;
    private IAxisValueFormatter valueFormatter;
    protected float axisMinimum = 0f;
    protected float axisMaximum = 1f;

    /** @param spacePercent share of the data range added beyond the data on a side without a fixed bound */
    protected AxisBase(float spacePercent) {
        this.spacePercent = spacePercent;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** With force the labels are exactly count values spread evenly from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabelCount = force;
    }

    public void setAxisMinimum(float min) {
        customMin = min;
    }

    public void setAxisMaximum(float max) {
        customMax = max;
    }

    /** Smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /** Sets the axis range for data spanning dataMin..dataMax. */
    public void calculate(float dataMin, float dataMax) {
        boolean fixedMin = !Float.isNaN(customMin);
        boolean fixedMax = !Float.isNaN(customMax);
        float min = fixedMin ? customMin : dataMin;
        float max = fixedMax ? customMax : dataMax;
        if (min > max) {
            if (fixedMin && !fixedMax) {
                max = min;
            } else {
                min = max;
            }
        }
        if (max - min <= 0f) {
            if (fixedMax) {
                min = max - 1f;
            } else {
                max = min + 1f;
            }
        }
        float space = (max - min) * spacePercent;
        axisMinimum = fixedMin ? min : min - space;
        axisMaximum = fixedMax ? max : max + space;
    }

    /** Label values inside min..max (the axis range, or the visible part of it). */
    public float[] getLabelValues(float min, float max) {
        float range = max - min;
        if (!(range > 0f)) {
            return new float[]{min};
        }
        if (forceLabelCount) {
            float[] values = new float[labelCount];
            for (int i = 0; i < labelCount; i++) {
                values[i] = min + range * i / (labelCount - 1);
            }
            return values;
        }
        double step = roundStep(range / (labelCount - 1));
        if (!Float.isNaN(granularity) && step < granularity) {
            step = granularity;
        }
        double first = Math.ceil(min / step) * step;
        int count = Math.max(0, (int) Math.floor((max - first) / step + 1e-4) + 1);
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        String text = valueFormatter != null ? valueFormatter.getFormattedValue(value, this)
                : defaultFormat.format(value);
        return text != null ? text : "";
    }

    /** 1, 2 or 5 times a power of ten, the first one not below raw. */
    private static double roundStep(double raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        return (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude;
    }
}
