/*
 * Declares the results a snoring screen receives: bed state, bound devices, and seven-day and
 * single-day snore sums. Both sums share the GetSnoreDataSumBean.DataBean element type.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.BedDevicesListBean;
import com.galnezo.intellect.model.domain.BedStateBean;
import com.galnezo.intellect.model.domain.GetSnoreDataSumBean;

import java.util.List;

public interface ISnoreView extends IBaseView{
    void queryBedStateResult(BedStateBean data);

    void queryBoundDevicesListResult(List<BedDevicesListBean.DataBean> list);

    void queryRecentSevenDayDatas(List<GetSnoreDataSumBean.DataBean> dataBean);

    void queryOneDaySnoreDatas(List<GetSnoreDataSumBean.DataBean> tempList);

}
