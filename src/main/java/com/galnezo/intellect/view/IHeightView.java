/*
 * Declares the height and weight results a screen receives: query and insert outcomes as success
 * flags, the most recent reading, and seven-day chart data.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.HeightRecentBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.WHDataBean;

public interface IHeightView extends IBaseView{
    void queryWHDataResult(boolean isSuccess,WHDataBean data);
    void insertWHDataResult(boolean isSuccess);
    //身高体重新增结果
    void insertDataResult(boolean isSuccess);
    //获取最近一次测量数据
    void queryLastTimeDataResult(HeightRecentBean recentData);
    //获取近七天的身高数据
    void fetchHeightDatas(LineChartInitBean dataBean);
}
