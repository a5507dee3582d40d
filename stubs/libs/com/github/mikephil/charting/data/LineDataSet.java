/*
 * Stand-in for the unavailable MPAndroidChart library: a labelled list of entries drawn as one line,
 * with its colour, width, optional fill and value formatter. It keeps the caller's list.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {

    private final List<Entry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);
    private float lineWidth = 2.5f;
    private boolean drawFilled;
    private int fillColor = Color.argb(85, 140, 234, 255);
    private boolean drawValues = true;
    private IValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Width in dp. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    /** Colour of the area under the line (its alpha is used as given). */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    @Override public int getEntryCount() {
        return entries.size();
    }

    @Override public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override public boolean addEntry(Entry e) {
        return e != null && entries.add(e);
    }

    @Override public String getLabel() {
        return label;
    }

    @Override public int getColor() {
        return color;
    }

    @Override public float getLineWidth() {
        return lineWidth;
    }

    @Override public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    @Override public int getFillColor() {
        return fillColor;
    }

    @Override public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
