/*
 * Declares what a temperature screen must handle: temperature received over Bluetooth as a String,
 * the last stored reading, recent hourly data, and the Bluetooth cycle of search, connect, write
 * and disconnect. Only startBluetoothDiscover has a default, an empty body.
 */
package com.galnezo.intellect.view;

import android.bluetooth.BluetoothDevice;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.TempDataBean;
import com.galnezo.intellect.model.domain.TempHourDataBean;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.List;

public interface ITempView extends IBaseView {

    /**
     * The body is empty by default, so implementers need not override it.
     */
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
     * 蓝牙接收数据
     */
    void receiveTempValue(String temp);

    void queryLastCheckTimeResult(boolean found,TempDataBean.DataBean data);

    //查找体温数据
    void queryLastInsertDatasResult(TempHourDataBean dataBean);
}
