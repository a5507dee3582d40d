/*
 * Declares step-count results: a tips message, the last stored StepDataBean, and seven-day chart
 * data.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.StepDataBean;

public interface IStepView extends IBaseView {

    void showTips(String tips);
    //获取最近一次步数数据
    void queryLastTimeDataResult(StepDataBean stepDataBean);

    //获取近七天的步数
    void fetchServenDayStepDatasResult(LineChartInitBean dataBean);

}
