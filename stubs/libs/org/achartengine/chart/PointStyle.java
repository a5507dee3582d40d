/*
 * Stand-in for the unavailable AChartEngine library: the marker drawn at each point of a series.
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
