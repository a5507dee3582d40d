/*
 * Declares the results a heart and breathing-rate screen receives: the bound device list, the bed
 * state and seven-day chart data. Four WebSocket and live-update hooks are deprecated and have
 * empty default bodies. An implementer therefore only has to provide the three abstract methods:
 * queryBoundDevicesListResult, queryBedStateResult and queryWeekHeartBreatheDataResult.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.BedDevicesListBean;
import com.galnezo.intellect.model.domain.BedStateBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.PersonInfoBean;

import java.util.List;

public interface IHeartBreatheView extends IBaseView{

    /**
     * 更新绑定列表*/
    void queryBoundDevicesListResult(List<BedDevicesListBean.DataBean> list);

    /**
     * 绑定后床状态回调
     */
    void queryBedStateResult(BedStateBean data);

    /**
     * WebSocket连接成功*/
    @Deprecated
    default void webSocketConnectResult(boolean isConnect){};

    /**
     * 关闭webSocket连接
     * 1 代表没血压数据
     * 2 代表没SPO2数据
     * 3 都没有*/
    @Deprecated
    default void webSocketClose(int code){};

    /**
     * 实时更新枕头信息*/
    @Deprecated
    default void updateHeartInfo(PersonInfoBean bean){};

    /**
     * 实时更新床垫状态信息*/
    @Deprecated
    default void updateMattress(PersonInfoBean bean){};

    /**
     * 获取近7天的心率和呼吸率数据*/
    void queryWeekHeartBreatheDataResult(LineChartInitBean data);
}
