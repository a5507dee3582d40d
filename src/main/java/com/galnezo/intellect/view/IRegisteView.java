/*
 * Declares registration results and SMS-code hooks. Unlike ILoginView, every method here is
 * abstract, so a registration screen must implement all six.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.RegisteResult;

public interface IRegisteView extends IBaseView {
    void fetchRegisteResult(RegisteResult bean);
    void regFail(String errMsg);

    void setStateSmsSuccess();
    //短信验证码 获取成功
    void smsCodeGettingSucc(String code);
    //短信验证码 获取失败
    void smsCodeGettingFail(String msg);

    //检验手机号合法
    void checkPhoneExists_Success(String mobileCode);
}
