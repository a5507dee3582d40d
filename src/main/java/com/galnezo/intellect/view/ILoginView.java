/*
 * Declares login results and SMS hooks for a login screen. Only fetchLoginResult and loginFail are
 * abstract; the four other methods default to empty bodies.
 */
package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;
import com.galnezo.intellect.model.domain.LoginResult;

/**
 * 登录
 */
public interface ILoginView extends IBaseView {

    //手机号校验成功
    default void checkPhoneExists_Success(String mobileCode) {

    }

    //手机号登录
    void fetchLoginResult(LoginResult bean);

    void loginFail(String errMsg);

    //发送短信 成功
    default void setStateSmsSuccess() {

    }

    //短信验证码 获取成功
    default void smsCodeGettingSucc(String code) {

    }
    //短信验证码 获取失败
    default void smsCodeGettingFail(String msg) {

    }
}
