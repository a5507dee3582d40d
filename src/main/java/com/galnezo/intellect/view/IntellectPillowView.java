/*
 * Declares what a pillow screen must handle: Bluetooth search and connection, permission results,
 * state and sleep-line data from the pillow, music list and status reports, and write completion.
 * It is the only view here that does not extend IBaseView, and its search result is a list of
 * BluetoothDevice rather than SearchResult. Only startBluetoothDiscover has a default body.
 */
package com.galnezo.intellect.view;

import android.bluetooth.BluetoothDevice;

import com.galnezo.intellect.model.domain.IntellectPillowEntity;
import com.galnezo.intellect.model.domain.MusicBean;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.List;

public interface IntellectPillowView {

    //开始搜索设备
    default void startBluetoothDiscover(){}

    //设备搜索结束
    void startBluetoothDiscoverFinish(List<BluetoothDevice> bles);

    /**
     * 获取权限
     */
    void accept(Permission permission) throws Exception;
    /**
     * 权限未勾选提示
     */
    void noRequiredPermission(String[] permission);
    //开始连接
    void onStartConnect();

    /**
     * The only method here that returns a value, a boolean, instead of void.
     */
    boolean isMusicOpen();
    //蓝牙连接成功
    void onConnectSuccess(BluetoothDevice device);
   //蓝牙连接失败
    void onConnectFail(BluetoothDevice device, String msg);

   //返回智能枕头状态数据
    void fetchStateDataResult(IntellectPillowEntity entity);

    /**
     * 主动上报本轮枕头睡眠期间折线数据（温度/呼吸/脉搏）
     * */
    void fetchTempDataResult(List<String> datas);
    /**
     * 查询音乐列表
     */
    void queryMusicListFinish(List<MusicBean> musicBeans);

    /**
     * 广播-查询音乐状态返回
     */
    void queryMusicInfoFinish(int number, int musicState, int musicVol);

    /**
     * 音乐状态信息
     */
    void receiveMusicVolumeInfo(int musicType, int musicState, int musicNumber);

    void receiveMusicInfoEx(int musicType);

    void onWriteFinish(int state);
}
