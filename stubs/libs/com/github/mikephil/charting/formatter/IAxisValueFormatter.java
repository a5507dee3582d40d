/*
 * Stand-in for the unavailable MPAndroidChart library: turns an axis value into the label text that
 * the stand-in charts draw under (or beside) the axis.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
