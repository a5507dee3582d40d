/*
 * Stand-in for the unavailable AChartEngine library: the view of a line chart. On every draw it reads
 * the dataset and renderer and draws each series as a polyline (with point markers) within the
 * renderer's x/y range (the data's min/max where a bound is unset), with the grid and axis labels.
 * invalidate() redraws with the current points and ranges.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DecimalFormat;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF plot = new RectF();
    private final DecimalFormat labelFormat = new DecimalFormat("0.##");

    /**
     * AChartEngine's own GraphicalView is built from a chart object. This stub takes the dataset
     * and renderer directly and does the layout and drawing itself in onDraw. The app still gets
     * it through ChartFactory.getLineChartView, as with the library.
     */
    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double[] range = {renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(), renderer.getYAxisMax()};
        fillUnsetRange(range);
        double xMin = range[0], xMax = range[1], yMin = range[2], yMax = range[3];
        double[] xValues = labelValues(xMin, xMax, renderer.getXLabels());
        double[] yValues = labelValues(yMin, yMax, renderer.getYLabels());

        float textSize = renderer.getLabelsTextSize();
        paint.setTextSize(textSize);
        float yLabelWidth = 0f;
        for (double v : yValues) {
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(labelFormat.format(v)));
        }
        plot.set(yLabelWidth + textSize, textSize, getWidth() - textSize, getHeight() - 2f * textSize);
        canvas.drawColor(renderer.getMarginsColor());
        if (plot.width() <= 0f || plot.height() <= 0f) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getBackgroundColor());
        canvas.drawRect(plot, paint);

        paint.setStrokeWidth(1f);
        for (double v : xValues) {
            float x = toX(v, xMin, xMax);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            paint.setColor(renderer.getXLabelsColor());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(labelFormat.format(v), x, plot.bottom + 1.5f * textSize, paint);
        }
        Paint.Align yAlign = renderer.getYLabelsAlign();
        float yLabelX = yAlign == Paint.Align.RIGHT ? plot.left - textSize / 2f
                : yAlign == Paint.Align.CENTER ? plot.left - textSize / 2f - yLabelWidth / 2f : textSize / 2f;
        for (double v : yValues) {
            float y = toY(v, yMin, yMax);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            paint.setColor(renderer.getYLabelsColor());
            paint.setTextAlign(yAlign);
            canvas.drawText(labelFormat.format(v), yLabelX, y + textSize / 3f, paint);
        }

        canvas.save();
        canvas.clipRect(plot);
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
            int n = series.getItemCount();
            path.reset();
            boolean started = false;
            for (int i = 0; i < n; i++) {
                // points out of range are skipped, except the neighbours of visible ones (edge segments)
                if (!inRange(series, i, xMin, xMax) && !inRange(series, i - 1, xMin, xMax) && !inRange(series, i + 1, xMin, xMax)) {
                    started = false;
                    continue;
                }
                float x = toX(series.getX(i), xMin, xMax);
                float y = toY(series.getY(i), yMin, yMax);
                if (started) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                    started = true;
                }
            }
            paint.setColor(r.getColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r.getLineWidth());
            canvas.drawPath(path, paint);
            if (r.getPointStyle() == PointStyle.CIRCLE) {
                paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setStrokeWidth(1f);
                for (int i = 0; i < n; i++) {
                    if (inRange(series, i, xMin, xMax)) {
                        canvas.drawCircle(toX(series.getX(i), xMin, xMax), toY(series.getY(i), yMin, yMax), renderer.getPointSize(), paint);
                    }
                }
            }
        }
        canvas.restore();
    }

    private float toX(double x, double min, double max) {
        return (float) (plot.left + (x - min) / (max - min) * plot.width());
    }

    private float toY(double y, double min, double max) {
        return (float) (plot.bottom - (y - min) / (max - min) * plot.height());
    }

    private static boolean inRange(XYSeries series, int index, double min, double max) {
        if (index < 0 || index >= series.getItemCount()) {
            return false;
        }
        double x = series.getX(index);
        return x >= min && x <= max;
    }

    /** Replaces unset (NaN) bounds in {xMin, xMax, yMin, yMax} by the data's, and empty ranges by width 1. */
    private void fillUnsetRange(double[] range) {
        double[] data = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                data[0] = Math.min(data[0], series.getX(i));
                data[1] = Math.max(data[1], series.getX(i));
                data[2] = Math.min(data[2], series.getY(i));
                data[3] = Math.max(data[3], series.getY(i));
            }
        }
        for (int i = 0; i < 4; i++) {
            if (Double.isNaN(range[i])) {
                range[i] = data[i] != Double.MAX_VALUE && data[i] != -Double.MAX_VALUE ? data[i] : (i % 2 == 0 ? 0 : 1);
            }
        }
        for (int i = 0; i < 4; i += 2) {
            if (!(range[i + 1] > range[i])) {
                range[i + 1] = range[i] + 1;
            }
        }
    }

    /** Round values (steps of 1, 2 or 5 times a power of ten) giving about count labels in min..max. */
    private static double[] labelValues(double min, double max, int count) {
        double raw = (max - min) / Math.max(1, count);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        double step = (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude;
        double first = Math.ceil(min / step) * step;
        int n = Math.max(0, (int) Math.floor((max - first) / step + 1e-6) + 1);
        double[] values = new double[n];
        for (int i = 0; i < n; i++) {
            values[i] = first + i * step;
        }
        return values;
    }
}
