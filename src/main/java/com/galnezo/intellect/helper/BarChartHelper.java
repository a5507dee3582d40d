/*
 * Sets up MPAndroidChart bar charts with one shared look and builds their data. initBarChart
 * configures the axes, legend, touch behaviour and animation. It also installs a formatter that
 * turns x positions into entries of a caller-supplied label list; the short overload fills in
 * defaults. getDefaultBarDataSet styles one series from entries and a colour string.
 * setBarChartData attaches any number of series and can lay them out as side-by-side groups, one
 * group per integer x position.
 */
package com.galnezo.intellect.helper;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.galnezo.intellect.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 柱形图工具
 */
public class BarChartHelper {

    /**
     * 初始化柱形图
     *
     * @param context 上下文
     * @param barChart 图
     */
    public static void initLineChart(Context context, BarChart barChart) {
        // Defaults: no x labels, both axes starting at 0, and -1 for the label counts and maximums
        // so the library chooses them.
        initBarChart(context, barChart, new ArrayList<>(), -1, 0, -1, 0f, -1f, -1);
    }

    /**
     * 初始化柱形图
     *
     * @param context         上下文
     * @param barChart        图
     * @param xAxisList       x轴坐标内容列表
     * @param xLabelCount     x轴标签数量
     * @param xAxisMinimum    x轴最小值
     * @param xAxisMaximum    x轴最大值
     * @param yLeftAxisMin    左y轴最小值
     * @param yLeftAxisMax    左y轴最大值
     * @param yLabelCount     左y轴标签数量
     */
    public static void initBarChart(Context context, BarChart barChart, List<String> xAxisList, int xLabelCount,
            int xAxisMinimum, int xAxisMaximum, float yLeftAxisMin, float yLeftAxisMax, int yLabelCount) {

        // A value of -1 for xLabelCount, xAxisMaximum, yLeftAxisMax or yLabelCount means keep the
        // library default, so -1 itself can never be set as a real maximum or count. The two
        // minimums have no such sentinel and are always applied.
        barChart.setDrawBorders(false);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(context.getResources().getColor(R.color.transparent));
        // 设置x轴标签数量
        if (xLabelCount != -1)
            xAxis.setLabelCount(xLabelCount);

        xAxis.setDrawGridLines(false);  //不绘制该轴的网格线
        xAxis.setDrawLabels(true); // 绘制标签  指x轴上的对应数值
        xAxis.setAxisMinimum(xAxisMinimum);
        if (xAxisMaximum != -1)
            xAxis.setAxisMaximum(xAxisMaximum);
        // Granularity 1 keeps axis labels on whole numbers, which matches the integer indexes the
        // formatter looks up.
        xAxis.setGranularity(1.0f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override public String getFormattedValue(float value, AxisBase axis) {
                // The float is truncated, so 2.7 shows label 2. With the empty default list, every
                // position shows an empty string.
                int index = (int) value;
                // 超出标签列表范围时不显示
                if (index < 0 || index >= xAxisList.size()) {
                    return "";
                }
                return xAxisList.get(index);
            }
        });

        YAxis yAxisLeft = barChart.getAxisLeft();
        YAxis yAxisRight = barChart.getAxisRight();
        yAxisLeft.setDrawGridLines(false);
        yAxisRight.setDrawGridLines(false);
        yAxisLeft.setGridColor(context.getResources().getColor(R.color.config_color_15_black));
        yAxisRight.setGridColor(context.getResources().getColor(R.color.transparent));

        // The hidden right axis still gets the same range, so a series bound to it would scale
        // exactly like one on the left axis.
        yAxisRight.setEnabled(false); // 不绘制右边y轴
        yAxisLeft.setAxisMinimum(yLeftAxisMin); //设置y轴坐标最小值
        if (yLeftAxisMax != -1f)
            yAxisLeft.setAxisMaximum(yLeftAxisMax); //设置y轴坐标的最大值
        if (yLabelCount != -1)
            yAxisLeft.setLabelCount(yLabelCount, false);
        yAxisRight.setAxisMinimum(yLeftAxisMin);
        if (yLeftAxisMax != -1f)
            yAxisRight.setAxisMaximum(yLeftAxisMax);

        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);

        barChart.setBackgroundColor(Color.WHITE);//设置表格的背景色为白色
        barChart.setNoDataText("暂无数据");
        barChart.setBorderColor(Color.TRANSPARENT);  //设置表格的边框颜色透明
        barChart.setDrawGridBackground(false);  //表格内不需要绘制网格背景
        barChart.setDrawBorders(true);  //设置绘制表格的四条边框线

        barChart.setDragEnabled(true);//可以拖动
        barChart.setScaleEnabled(true);
        barChart.setTouchEnabled(true); //设置是否可以触摸

        // 设置动画
        barChart.animateY(2500);
        barChart.animateX(1500);

        // Tap and drag highlighting and double-tap zoom are off, while dragging and pinch scaling
        // set above stay on.
        barChart.setHighlightPerTapEnabled(false);
        barChart.setHighlightPerDragEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);

        Legend legend = barChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE); //设置显示实例表格的类型
        legend.setTextSize(11f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

    }

    /**
     * 设置柱形图数据
     */
    public static void setBarChartData(BarChart barChart, int groupCount, BarDataSet... bagDataSets) {

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();

        // Null data sets are skipped, so a caller can pass an optional series directly.
        for (BarDataSet bagDataSet : bagDataSets) {

            if (bagDataSet != null)
                dataSets.add(bagDataSet);
        }

        BarData barData = new BarData(dataSets);
        barChart.setData(barData);

        // groupCount is expected to equal the number of series. Bar width 0.8/groupCount, group
        // space 0.2 and bar space 0 make each group exactly 1.0 wide. For example, 2 series give
        // bars 0.4 wide and a group width of 0.2 + 2×0.4 = 1.0. Starting at -0.5, group i spans
        // i−0.5 to i+0.5, centred over label i.
        if (groupCount > 0){
            barData.setBarWidth(.8f / groupCount);
            barChart.groupBars(-0.5f, 0.2f, 0f);
            barChart.invalidate();
        }
    }

    /**
     * 默认样式的数据集
     */
    public static BarDataSet getDefaultBarDataSet(String label, List<BarEntry> entries, String color) {

        // Formats with one decimal in the device locale, e.g. 3.14 becomes "3.1", or "3,1" in a
        // locale that uses a decimal comma.
        return getDefaultBarDataSet(label, entries, color, value -> String.format(Locale.getDefault(),
                "%.1f", value));
    }

    /**
     * 默认样式的数据集
     */
    public static BarDataSet getDefaultBarDataSet(String label, List<BarEntry> entries, String color, IValueFormat iValueFormat) {

        BarDataSet barDataSet = new BarDataSet(entries, label);
        // parseColor throws IllegalArgumentException for a string it cannot read, such as one
        // missing the leading '#'.
        barDataSet.setColor(Color.parseColor(color));
        // Values are not drawn, so the formatter only matters if value drawing is switched on
        // later.
        barDataSet.setDrawValues(false);
        barDataSet.setFormLineWidth(1f);
        barDataSet.setFormSize(10f);
        // A null formatter leaves the library's default value formatting in place.
        if (iValueFormat != null) {
            barDataSet.setValueFormatter(new IValueFormatter() {
                @Override public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return iValueFormat.format(value);
                }
            });
        }

        return barDataSet;
    }


    /**
     * It has a single method, so callers can pass a lambda, as the three-argument overload does.
     */
    public interface IValueFormat {
        String format(float value);
    }

}
