/*
 * Declares the result and failure hooks for binding a device and querying its info; each success
 * passes a bean and each failure passes nothing.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.BindResultBean;
import com.galnezo.intellect.model.domain.DeviceInfoBean;

public interface IApLinkView extends IBaseView{
    void bindDeviceResult(BindResultBean bean);
    void bindDeviceFail();
    void queryDeviceInfoResult(DeviceInfoBean bean);
    void queryDeviceInfoFail();
}
