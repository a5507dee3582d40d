/*
 * Stand-in for the unavailable AChartEngine library: makes the chart views. Only the line chart is used.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    private ChartFactory() {
    }

    /** A view drawing every series of dataset as a line, series i with renderer i. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        if (dataset == null || renderer == null || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException("dataset and renderer must be non-null with one renderer per series");
        }
        return new GraphicalView(context, dataset, renderer);
    }
}
