/*
 * Stand-in for the unavailable MPAndroidChart library: the bar data sets of one BarChart, the bar
 * width (in x units) and grouping of the sets side by side; the x bounds are widened by half a bar so
 * edge bars fit.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    /** Width of one bar in x-axis units. */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /**
     * Places the i-th entry of every data set side by side in group i: groups start at fromX and are
     * groupSpace + sets * (barWidth + barSpace) wide, with groupSpace split on both outer sides and
     * barSpace split around every bar. The entries' x values are changed.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (IBarDataSet set : dataSets) {
            groups = Math.max(groups, set.getEntryCount());
        }
        float groupWidth = groupSpace + dataSets.size() * (barWidth + barSpace);
        for (int g = 0; g < groups; g++) {
            float x = fromX + g * groupWidth + groupSpace / 2f;
            for (IBarDataSet set : dataSets) {
                x += barSpace / 2f;
                if (g < set.getEntryCount()) {
                    set.getEntryForIndex(g).setX(x + barWidth / 2f);
                }
                x += barWidth + barSpace / 2f;
            }
        }
    }

    @Override
    public float getXMin() {
        return super.getXMin() - barWidth / 2f;
    }

    @Override
    public float getXMax() {
        return super.getXMax() + barWidth / 2f;
    }
}
