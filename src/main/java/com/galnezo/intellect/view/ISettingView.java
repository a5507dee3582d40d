/*
 * Declares the results a settings screen receives: bed QR scanning and binding, logout, bound
 * devices, vital-sign parameters, family member roles, height and weight saves, and unbinding.
 * Every method is abstract. Most outcomes arrive as a boolean, and insertWHDataResult and
 * unbindDevice also carry a message string.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.BedDevicesListBean;
import com.galnezo.intellect.model.domain.KmFamilyRolesBean;
import com.galnezo.intellect.model.domain.SimpleModel;
import com.galnezo.intellect.model.domain.WHDataBean;

import java.util.List;

public interface ISettingView extends IBaseView{

    //扫描核心床垫二维码
    void scanResult(int result,String bedId,String bedName);

    void bindingSuccess(String bedId,String bedName);

    void bindingFail();

    void bindLoading();

    //退出登录
    void logoutFail();

    void logoutSuccess();

    //获取设备列表回调
    void queryBoundDevicesListResult(List<BedDevicesListBean.DataBean> list,int result);

    //获取体征参数回调
    void fetchAppDataResult(List<SimpleModel> datas);
    //根据角色查询成员回调
    void queryRolesInfoResult(WHDataBean.DataBean bean, boolean success);
    //查询全部成员角色
    void queryAllRolesNameResult(List<KmFamilyRolesBean.DataDTO> datas, boolean isJustQuery);

    void addRolesResult(boolean isSuccess);

    //新增或修改身高体重
    void insertWHDataResult(boolean isSuccess,String msg);

    /**
     * 解绑*/
    void unbindDevice(boolean success,String errMsg);

}
