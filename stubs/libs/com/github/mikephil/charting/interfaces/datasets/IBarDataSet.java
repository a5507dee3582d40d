/*
 * Stand-in for the unavailable MPAndroidChart library: what BarData and the stand-in BarChart read
 * from a bar data set (its entries and how to draw them).
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    String getLabel();

    int getColor();

    boolean isDrawValuesEnabled();

    /** May be null: the chart then uses its default number format. */
    IValueFormatter getValueFormatter();
}
