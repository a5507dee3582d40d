/*
 * Stand-in for the unavailable MPAndroidChart library: turns an entry value into the text that the
 * stand-in charts draw above the point or bar.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
