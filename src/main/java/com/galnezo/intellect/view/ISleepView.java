/*
 * Declares three sleep-data hooks: a seven-day list, one day's list, and the detail of a single
 * record. Each takes the DataBean type nested in its response bean.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.SleepDataAWeekBean;
import com.galnezo.intellect.model.domain.SleepDataOneDayBean;
import com.galnezo.intellect.model.domain.SleepDetailDataBean;

import java.util.List;

public interface ISleepView extends IBaseView {
    //查询近7天睡眠数据
    void queryRecentSevenDayDatas(List<SleepDataAWeekBean.DataBean> dataBeans);
    //查询一天的睡眠数据
    void getOneDaySleepData(List<SleepDataOneDayBean.DataBean> dataBeans);
    //获取单个睡眠详细数据
    void getSleepDetailData(SleepDetailDataBean.DataBean dataBeans);

}
