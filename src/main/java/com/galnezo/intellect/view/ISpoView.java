/*
 * Declares what a blood-oxygen screen must handle: SpO2 data, wave and HRV packets from the
 * quataro SDK, the last stored reading, and the Bluetooth cycle of search, connect, write and
 * disconnect. Only startBluetoothDiscover has a default, an empty body.
 */
package com.galnezo.intellect.view;

import android.bluetooth.BluetoothDevice;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.SpoDataBean;
import com.inuker.bluetooth.library.search.SearchResult;
import com.quataro.sdk.resolve.Spo2PackageData;
import com.quataro.sdk.resolve.Spo2PackageHRV;
import com.quataro.sdk.resolve.Spo2PackageWave;

import java.util.List;

public interface ISpoView extends IBaseView{

    /**
     * Takes the data, wave and HRV packets together in one call instead of through separate hooks.
     */
    void receiveSpoValue(Spo2PackageData spo,Spo2PackageWave wave,Spo2PackageHRV hrvInfo);

    /**
     * 查询上次测量数据*/
    void queryLastTimeDataResult(SpoDataBean data);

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
