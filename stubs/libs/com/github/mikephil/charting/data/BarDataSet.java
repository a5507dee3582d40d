/*
 * Stand-in for the unavailable MPAndroidChart library: a labelled list of bar entries with its colour
 * and value formatter. It keeps the caller's list. The legend form sizes are only kept.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a labelled list of bar entries with its colour, value flag and formatter; the legend form
 * line width and size are stored but never read here, whereas the library uses them to size the
 * set's legend form.
 */
public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private boolean drawValues = true;
    private float formLineWidth = 3f;
    private float formSize = 8f;
    private IValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setFormLineWidth(float formLineWidth) {
        this.formLineWidth = formLineWidth;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    @Override public int getEntryCount() {
        return entries.size();
    }

    @Override public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override public String getLabel() {
        return label;
    }

    @Override public int getColor() {
        return color;
    }

    @Override public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
