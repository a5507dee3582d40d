/*
 * Declares what a bed-control screen must handle: QR scan and binding outcomes, a permission
 * result, loading states for binding and for control commands, the bound device list, device
 * detail, control replies, heating-time text and bed state. Every method is abstract.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.BedDeviceDetailBean;
import com.galnezo.intellect.model.domain.BedDevicesListBean;
import com.galnezo.intellect.model.domain.BedStateBean;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.List;

public interface IntellectBedView extends IBaseView{

    //扫描核心床垫二维码
    void scanResult(int result,String bedId,String bedName);

    /**获取权限*/
    void accept(Permission permission);

    void bindingFail();

    void bindingSuccess(String bedId,String bedName);

    void bindLoading();

    void sendControlLoading();

    //获取设备列表回调
    void queryBoundDevicesListResult(List<BedDevicesListBean.DataBean> list);

    //获取设备详情回调
    void queryDeviceDetailResult(BedDeviceDetailBean bean,boolean silent);
    //发送控制信息
    void sendControlResult(boolean result,String msg,int requestCode);
    //更新发热床垫时间格式
    void updateHeatTimeFormat(String time);


    /**
     * 绑定后床状态回调
     */
    void queryBedStateResult(BedStateBean data);
}
