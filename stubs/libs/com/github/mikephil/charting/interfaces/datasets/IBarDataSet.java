/*
 * Stand-in for the unavailable MPAndroidChart library: a data set of bar entries, as BarData and the
 * stand-in BarChart read it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
