package com.galnezo.intellect.view;

import com.galnezo.intellect.base.IBaseView;

/**
 * 修改密码
 */
public interface IChangepwdView extends IBaseView{
    /**
     * 输入密码
     */
    String getOldPwd();

    /**
     * 新密码
     */
    String getNewPassword();
    
    /**
     * 确认密码
     */
    String getSurePassword();
}
