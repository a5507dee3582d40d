/*
 * Declares what a weighing screen must handle: paired WeighResolve and WeighInfo readings from the
 * quataro SDK, an upload outcome flag, the last stored weight, height-and-weight query and insert
 * outcomes, and the Bluetooth cycle of search, connect, write and disconnect. Only
 * startBluetoothDiscover has a default, an empty body.
 */
package com.galnezo.intellect.view;

import android.bluetooth.BluetoothDevice;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.WHDataBean;
import com.galnezo.intellect.model.domain.WeightDataBean;
import com.inuker.bluetooth.library.search.SearchResult;
import com.quataro.sdk.resolve.WeighInfo;
import com.quataro.sdk.resolve.WeighResolve;

import java.util.List;

public interface IWeightView extends IBaseView {

    /**
     * Each reading arrives as a WeighResolve and WeighInfo pair from the quataro SDK.
     */
    void receiveWeightValue(WeighResolve weighResolve, WeighInfo weighInfo);

    /**
     * 上传计算返回信息
     */
    void uploadComplate(boolean isSuccess);

    void queryLastTimeDataResult(WeightDataBean bean);

    /**
     * These two height-and-weight hooks have the same signatures as the ones in IHeightView.
     */
    void queryWHDataResult(boolean isSuccess,WHDataBean data);
    void insertWHDataResult(boolean isSuccess);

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
}
