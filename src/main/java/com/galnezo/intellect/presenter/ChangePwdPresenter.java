/*
 * Validates the old, new and confirm password fields read from the view. Each problem is reported
 * through ICallback.onFail. After a one-second delay on mMainHandler, it sends md5 hashes of both
 * passwords. changePwd does nothing unless both the view and the callback are set. Success
 * requires response code "0", and it clears the stored login so the user must sign in again.
 */
package com.galnezo.intellect.presenter;

import android.text.TextUtils;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.CommInsertDataBean;
import com.galnezo.intellect.util.ToolsUtils;
import com.galnezo.intellect.view.IChangepwdView;
import com.sellavia.publicbase.manager.RetrofitManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePwdPresenter extends BasePresenter {

    private IChangepwdView mView = null;
    /**
     * release clears only mView, so a response that is still pending can still reach this
     * callback.
     */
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

    public void changePwd() {
        if (mView == null || mCallback == null) {
            return;
        }

        String oldPwd = mView.getOldPwd();
        String newPwd = mView.getNewPassword();
        String newPwd2 = mView.getSurePassword();
        // Checks run in order and only the first failure is reported. For example, an empty old
        // password gives the "incomplete information" message even if the other fields are also
        // wrong.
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
        // Runs after the length checks. For example, "123456" and "1234567" both pass the length
        // check and fail here.
        if (!newPwd.equals(newPwd2)) {
            mCallback.onFail("两次输入新密码的长度不一致");
            return;
        }

        // The view only enters the loading state here. The final result is delivered through
        // mCallback, not through mView.
        mView.setStateLoading();
        int uid = IntellectConfig.getLoginInfo().getUid();
        // The uid is read now and passed into the task. The request starts 1000 ms later, and
        // release does not cancel it.
        mMainHandler.postDelayed(new ChangePwdTask(oldPwd, newPwd, uid), 1000);
    }

    public interface ICallback {
        void onFail(String msg);

        void onChangeSuccess();
    }

    /**
     * Holds the validated inputs from the moment changePwd ran, so later edits to the fields do
     * not change what is sent.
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
            ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userno", IntellectConfig.getLoginInfo().getUserno());
                jsonObject.put("uid", uid);
                // md5 as at login
                jsonObject.put("oldPassword", ToolsUtils.md5(oldPwd));
                jsonObject.put("newPassword", ToolsUtils.md5(newPassword));
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            apiService.changePassword(body).enqueue(new Callback<CommInsertDataBean>() {
                @Override
                public void onResponse(Call<CommInsertDataBean> call, Response<CommInsertDataBean> response) {
                    if (mCallback == null) {
                        return;
                    }
                    CommInsertDataBean data = response.body();
                    // Success requires an HTTP success, a non-null body and code "0". Otherwise
                    // the server's msg is used if it is non-empty, else a generic "password change
                    // failed" text.
                    if (response.isSuccessful() && data != null && "0".equals(data.getCode())) {
                        // The session ends as at logout, so the login screen asks for the new password.
                        IntellectConfig.logoutLoginInfo();
                        IntellectDao.clearLastUserInfo();
                        IntellectDao.setAutoLogin(false);
                        mCallback.onChangeSuccess();
                    } else {
                        mCallback.onFail(data != null && !TextUtils.isEmpty(data.getMsg()) ? data.getMsg() : "修改密码失败");
                    }
                }

                @Override
                public void onFailure(Call<CommInsertDataBean> call, Throwable t) {
                    t.printStackTrace();
                    if (mCallback != null) {
                        mCallback.onFail("修改密码失败");
                    }
                }
            });
        }

    }

}
