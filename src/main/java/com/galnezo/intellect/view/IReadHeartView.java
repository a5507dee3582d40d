/*
 * Declares what an ECG screen must handle: EcgResolve readings from the quataro SDK, offline
 * records, delete outcomes, and the Bluetooth cycle of search, connect, write and disconnect. Only
 * startBluetoothDiscover has a default, an empty body.
 */
package com.galnezo.intellect.view;

import android.bluetooth.BluetoothDevice;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.OfflineDataBean;
import com.inuker.bluetooth.library.search.SearchResult;
import com.quataro.sdk.resolve.EcgResolve;

import java.util.List;

public interface IReadHeartView extends IBaseView{

    /**
     * Receives an EcgResolve object from the quataro SDK.
     */
    void receiveReadHeartValue(EcgResolve ecgResolve);

    void testOfflineResult(List<OfflineDataBean> dataBeans);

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
     * Reports a delete outcome as a success flag only, with no message.
     */
    void delFinish(boolean isSuccess);
}
