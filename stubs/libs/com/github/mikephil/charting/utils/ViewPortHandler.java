/*
 * Stand-in for the unavailable MPAndroidChart library: holds the rectangle (in pixels) inside which a
 * stand-in chart draws its data; the chart updates it on every draw and hands it to value formatters.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public void setContentRect(float left, float top, float right, float bottom) {
        contentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return contentRect;
    }
}
