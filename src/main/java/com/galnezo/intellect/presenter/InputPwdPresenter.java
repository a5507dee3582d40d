/*
 * Presenter that only saves the entered connection password to shared preferences under a fixed
 * key, and holds a view it never calls.
 */
package com.galnezo.intellect.presenter;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.view.IInputPwdView;
import com.sellavia.publicbase.utils.SpUtils;

public class InputPwdPresenter extends BasePresenter {

    private IInputPwdView mView;

    public InputPwdPresenter(IInputPwdView view) {
        mView = view;
    }

    /**
     * Stores the entered connection password temporarily in shared preferences.
     */
    public void setConnectPwd(String connectPwd) {
        SpUtils.setString(IntellectConfig.KEY_TEMP_PWD, connectPwd);
    }



    @Override
    public void release() {
        // Clearing the view lets the screen be released; nothing else reads it.
        mView = null;
    }
}
