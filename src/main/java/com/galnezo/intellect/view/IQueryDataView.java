package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.QueryDataEntity;

import java.util.List;

/**
 * 数据查询
 */
public interface IQueryDataView extends IBaseView {
    /**
     * 获取折线图设置
     */
    void setLineChart(LineChartInitBean dataBean);

    /**
     * 获取数据
     */
    void fetchQueryByPage(List<QueryDataEntity> beans);

    /**
     * 术语描述
     */
    void fetchQueryLineChartDesc(String desc);

    /**
     * 统计标题
     */
    void fetchQueryTileTitle(String desc);

    /**
     * 统计总条数
     */
    void fetchStatisticsCount(String desc);

    /**
     * 查询体重的平均值
     */
    void fetchQueryWeightAvg(String desc);

    /**
     * 查询体温的平均值
     */
    void fetchQueryTempAvg(String desc);

    /**
     * 查询睡眠的平均值
     */
    void fetchQuerySleepAvg(String desc);

    /**
     * 查询血压Sbp平均值
     */
    void fetchQueryBloodSbpAvg(String desc);

    /**
     * 查询血压Dbp平均值
     */
    void fetchQueryBloodDbpAvg(String desc);

    /**
     * 查询心率平均值
     */
    void fetchQueryHeartAvg(String desc);

    /**
     * 查询呼吸平均值
     */
    void fetchQueryBreatheAvg(String desc);

    /**
     * 查询血氧平均值
     */
    void fetchQuerySpoAvg(String desc);

    /**
     * 查询鼾症平均值
     */
    void fetchQuerySnoreAvg(String desc);

    /**
     * 查询上次测量时间
     */
    void queryLastCheckTimeResult(boolean found,long time);

    /**
     * 初始化图
     * */
    void initLineChart(LineChartInitBean dataBean);


}
