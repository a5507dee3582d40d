/*
 * Stand-in for the unavailable MPAndroidChart library: one bar (x position, height) of a bar data set.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
