/*
 * Stand-in for the unavailable MPAndroidChart library: one (x, y) point of a data set.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    /** Used by BarData.groupBars, which moves bars to their place inside a group. */
    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }
}
