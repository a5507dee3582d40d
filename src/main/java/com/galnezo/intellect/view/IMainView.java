package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.tbruyelle.rxpermissions2.Permission;

/**
 * 主页
 */
public interface IMainView extends IBaseView {

    /**权限未勾选提示*/
    void noRequiredPermission(String[] permission);

    /**
     * 获取权限
     */
    void accept(Permission permission) throws Exception;
}
