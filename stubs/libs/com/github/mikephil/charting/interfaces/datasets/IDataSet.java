/*
 * Stand-in for the unavailable MPAndroidChart library: what ChartData and the stand-in charts read
 * from any data set (its entries and how to draw their values).
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IDataSet<E extends Entry> {

    int getEntryCount();

    E getEntryForIndex(int index);

    String getLabel();

    int getColor();

    boolean isDrawValuesEnabled();

    /** May be null: the chart then uses its default number format. */
    IValueFormatter getValueFormatter();
}
