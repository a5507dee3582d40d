package com.galnezo.intellect.presenter;

import android.text.TextUtils;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.view.IChangepwdView;

public class ChangePwdPresenter extends BasePresenter {

    private IChangepwdView mView = null;
    private ICallback mCallback = null;

    public ChangePwdPresenter(IChangepwdView view) {
        this.mView = view;
    }

    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void release() {
        mView = null;
    }

    /**
     * Does nothing unless both the view and the callback are set. Checks run in order: all three
     * fields filled, old password at least 6 chars, new password at least 6 chars, then both new
     * entries equal. Only the first failure is reported.
     */
    public void changePwd() {
        if (mView == null || mCallback == null) {
            return;
        }

        String oldPwd = mView.getOldPwd();
        String newPwd = mView.getNewPassword();
        String newPwd2 = mView.getSurePassword();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwd2)) {
            mCallback.onFail("请输入完整的信息");
            return;
        }
        if (oldPwd.length() < 6) {
            mCallback.onFail("旧密码的长度不能少于6位");
            return;
        }
        if (newPwd.length() < 6) {
            mCallback.onFail("新密码的长度不能少于6位");
            return;
        }
        if (!newPwd.equals(newPwd2)) {
            mCallback.onFail("两次输入新密码的长度不一致");
            return;
        }

        // Loading state is shown before the task is scheduled 1000 ms later on mMainHandler.
        mView.setStateLoading();
        int uid = IntellectConfig.getLoginInfo().getUid();
        mMainHandler.postDelayed(new ChangePwdTask(oldPwd, newPwd, uid), 1000);
    }

    public interface ICallback {
        void onFail(String msg);

        void onChangeSuccess();
    }

    /**
     * Holds the old and new password and uid captured when changePwd() passed validation.
     */
    private class ChangePwdTask implements Runnable {

        String oldPwd;
        String newPassword;
        int uid;

        ChangePwdTask(String oldPwd, String newPassword, int uid) {
            this.oldPwd = oldPwd;
            this.newPassword = newPassword;
            this.uid = uid;

        }

        @Override
        public void run() {

        }

    }

}
