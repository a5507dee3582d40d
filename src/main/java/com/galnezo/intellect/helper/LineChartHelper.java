/*
 * Sets up MPAndroidChart line charts with a fixed style and builds their data. initLineChart
 * configures the axes, legend, touch and animation. It also maps x positions to a caller's label
 * list and hides those labels when the list has more than eight entries; the two-argument overload
 * fills in defaults. getDefaultLineDataSet styles one series from entries and a colour string, and
 * setLineData attaches the non-null series to the chart.
 */
package com.galnezo.intellect.helper;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.galnezo.intellect.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 折线图工具
 */
public class LineChartHelper {

    /**
     * 初始化折线图
     *
     * @param context 上下文
     * @param lineChart 图
     */
    public static void initLineChart(Context context, LineChart lineChart) {
        // Defaults: an empty label list (so labels are drawn but every one is blank), both axes
        // starting at 0, and -1 for counts and maximums so the library chooses them.
        initLineChart(context, lineChart, new ArrayList<>(), -1, 0, -1, 0f, -1f, -1);
    }

    /**
     * 初始化折线图
     *
     * @param context         上下文
     * @param lineChart       图
     * @param xAxisList       x轴坐标内容列表
     * @param xLabelCount     x轴标签数量
     * @param xAxisMinimum    x轴最小值
     * @param xAxisMaximum    x轴最大值
     * @param yLeftAxisMin    左y轴最小值
     * @param yLeftAxisMax    左y轴最大值
     * @param yLabelCount     左y轴标签数量
     */
    public static void initLineChart(Context context, LineChart lineChart, List<String> xAxisList, int xLabelCount,
            int xAxisMinimum, int xAxisMaximum, float yLeftAxisMin, float yLeftAxisMax, int yLabelCount) {

        // A value of -1 for xLabelCount, xAxisMaximum, yLeftAxisMax or yLabelCount keeps the
        // library default, so -1 cannot be set as a real value. Both minimums are always applied.
        lineChart.setDrawBorders(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGridColor(context.getResources().getColor(R.color.transparent));
        // 设置x轴标签数量
        if (xLabelCount != -1)
            xAxis.setLabelCount(xLabelCount);

        xAxis.setDrawGridLines(false);  //不绘制该轴的网格线
        // 标签过多时不绘制x轴标签
        if (xAxisList.size()>8){
            xAxis.setDrawLabels(false);
        }else{
            xAxis.setDrawLabels(true); // 绘制标签  指x轴上的对应数值
        }
        xAxis.setAxisMinimum(xAxisMinimum);
        if (xAxisMaximum != -1)
            xAxis.setAxisMaximum(xAxisMaximum);
        // Granularity 1 keeps axis positions on whole numbers, matching the integer indexes used
        // below.
        xAxis.setGranularity(1.0f);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override public String getFormattedValue(float value, AxisBase axis) {
                // Truncation maps 3.9 to label 3. The list is captured by reference, so later
                // edits to it change what is shown.
                int index = (int) value;
                // 超出标签列表范围时不显示
                if (index < 0 || index >= xAxisList.size()) {
                    return "";
                }
                return xAxisList.get(index);
            }
        });

        YAxis yAxisLeft = lineChart.getAxisLeft();
        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisLeft.setDrawGridLines(false);
        yAxisRight.setDrawGridLines(false);
        yAxisLeft.setGridColor(context.getResources().getColor(R.color.config_color_15_black));
        yAxisRight.setGridColor(context.getResources().getColor(R.color.transparent));
        yAxisRight.setEnabled(false); // 不绘制右边y轴
        yAxisLeft.setAxisMinimum(yLeftAxisMin); //设置y轴坐标最小值
        if (yLeftAxisMax != -1f)
            yAxisLeft.setAxisMaximum(yLeftAxisMax); //设置y轴坐标的最大值
        if (yLabelCount != -1)
            yAxisLeft.setLabelCount(yLabelCount, false);
        // The disabled right axis gets the same range, so a series bound to it would scale like
        // one on the left axis.
        yAxisRight.setAxisMinimum(yLeftAxisMin);
        if (yLeftAxisMax != -1f)
            yAxisRight.setAxisMaximum(yLeftAxisMax);

        Description description = new Description();
        description.setEnabled(false);
        lineChart.setDescription(description);

        lineChart.setBackgroundColor(Color.WHITE);//设置表格的背景色为白色
        lineChart.setNoDataText("暂无数据");
        lineChart.setBorderColor(Color.TRANSPARENT);  //设置表格的边框颜色透明
        lineChart.setDrawGridBackground(false);  //表格内不需要绘制网格背景
        lineChart.setDrawBorders(true);  //设置绘制表格的四条边框线

        lineChart.setDragEnabled(true);  //可以拖动
        lineChart.setScaleEnabled(true);  //可以缩放
        lineChart.setTouchEnabled(true); //设置是否可以触摸

        // 设置动画
        lineChart.animateY(2500);
        lineChart.animateX(1500);

        //禁用点击和拖动高亮
        lineChart.setHighlightPerTapEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);
        //禁用双击放大图表
        lineChart.setDoubleTapToZoomEnabled(false);

        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE); //设置显示实例表格的类型
        legend.setTextSize(12f);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM); //图例显示在底部
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT); // 表格内容的位置(左,中,右)
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);  //设置显示实例表格的方向（水平，纵向）
        legend.setDrawInside(false);

    }

    /**
     * 设置折线图数据
     */
    public static void setLineData(LineChart lineChart, LineDataSet... lineDataSets) {

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // Null data sets are skipped, so optional series can be passed directly.
        for (LineDataSet lineDataSet : lineDataSets) {
            if (lineDataSet != null)
                dataSets.add(lineDataSet);
        }

        LineData barData = new LineData(dataSets);
        // setData replaces whatever data the chart held before, so each call shows only the series
        // passed this time.
        lineChart.setData(barData);

    }

    public static LineDataSet getDefaultLineDataSet(String label, List<Entry> entries, String color) {

        // Formats with one decimal in the device locale, e.g. 2.46 becomes "2.5", or "2,5" in a
        // locale that uses a decimal comma.
        return getDefaultLineDataSet(label, entries, color, value -> String.format(Locale.getDefault(),
                "%.1f", value));
    }

    public static LineDataSet getDefaultLineDataSet(String label, List<Entry> entries, String color, IValueFormat iValueFormat) {

        LineDataSet dataSet = new LineDataSet(entries, label);
        // parseColor throws IllegalArgumentException for a colour string it cannot read.
        dataSet.setColor(Color.parseColor(color));
        dataSet.setLineWidth(1.2f);
        //禁用填充
        dataSet.setDrawFilled(false);
        // Value drawing is left at the library setting here, so this formatter applies whenever
        // values are shown. A null formatter keeps the library default.
        if (iValueFormat != null) {
            dataSet.setValueFormatter(new IValueFormatter() {
                @Override public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return iValueFormat.format(value);
                }
            });
        }

        return dataSet;
    }

    /**
     * It has the same shape as BarChartHelper.IValueFormat, so one lambda fits either, but an
     * instance of one type cannot be passed where the other is expected.
     */
    public interface IValueFormat {
        String format(float value);
    }

}
