package com.galnezo.intellect.model.domain;

import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 折线初始化传递的数据
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class LineChartInitBean {

    /**
     * x轴标签数量
     */
    private int labelCount;
    /**
     * x轴最左边数据
     */
    private int axisMinimum;
    /**
     * x轴最右边数据
     */
    private int axisMaximum;
    /**
     * y轴最小值
     */
    private float yAxisMinimum;
    /**
     * y轴最大值
     */
    private float yAxisMaximum;
    /**
     * y轴刻度
     */
    private int yLabelCount;
    /**
     * x轴刻度值
     */
    private List<String> xAxisList;
    /**
     * 第一根折线数据
     */
    private LineDataSet lineDataSet1;
    /**
     * 第二根折线数据
     */
    private LineDataSet lineDataSet2;

}
