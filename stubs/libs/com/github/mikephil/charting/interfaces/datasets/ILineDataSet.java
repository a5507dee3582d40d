/*
 * Stand-in for the unavailable MPAndroidChart library: what LineData and the stand-in LineChart read
 * from a line data set beyond IDataSet (adding entries and how to draw the line).
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet extends IDataSet<Entry> {

    boolean addEntry(Entry e);

    /** Line width in dp. */
    float getLineWidth();

    boolean isDrawFilledEnabled();

    int getFillColor();
}
