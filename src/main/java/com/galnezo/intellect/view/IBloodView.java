/*
 * Declares what a blood-pressure screen must handle: NibpResolve readings from the quataro SDK,
 * the last stored measurement, seven-day chart data, and the Bluetooth cycle of search, connect,
 * write and disconnect. Only startBluetoothDiscover has a default, an empty body, so implementers
 * may skip it, but every other method must be implemented.
 */
package com.galnezo.intellect.view;

import android.bluetooth.BluetoothDevice;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.BloodDataBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.inuker.bluetooth.library.search.SearchResult;
import com.quataro.sdk.resolve.NibpResolve;

import java.util.List;

public interface IBloodView extends IBaseView {

    /**
     * Receives a NibpResolve object from the quataro SDK.
     */
    void receiveBloodValue(NibpResolve nibpResolve);

    /**
     * 查询上次测量数据*/
    void queryLastCheckTimeResult(boolean found,BloodDataBean data);

    /**
     * 蓝牙连接*/
    default void startBluetoothDiscover(){}

    /**开始连接*/
    void onStartConnect();

    /**
     * 连接蓝牙成功*/
    void onConnectSuccess(BluetoothDevice device);

    /**
     * 连接蓝牙失败*/
    void onConnectFail(BluetoothDevice device, String msg);

    /**
     * 写入状态
     * 测量：1
     * 停止测量：0*/
    void onWriteFinish(int state);

    /**
     * 查询完成*/
    void startBluetoothDiscoverFinish(List<SearchResult> list);

    /**
     * 断开蓝牙连接*/
    void onDisconnected();

    /**
     * 获取近七天的血压数据*/
    void fetchRecentlySevenDayData(LineChartInitBean dataBean);
}
