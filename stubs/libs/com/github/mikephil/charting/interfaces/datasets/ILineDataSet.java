/*
 * Stand-in for the unavailable MPAndroidChart library: what LineData and the stand-in LineChart read
 * from a line data set (its entries and how to draw them).
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    boolean addEntry(Entry e);

    String getLabel();

    int getColor();

    /** Line width in dp. */
    float getLineWidth();

    boolean isDrawFilledEnabled();

    int getFillColor();

    boolean isDrawValuesEnabled();

    /** May be null: the chart then uses its default number format. */
    IValueFormatter getValueFormatter();
}
