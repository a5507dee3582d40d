/*
 * Sends one user feedback entry along with app and device metadata, such as the app name and
 * version, package, API level and device model, plus the user number. Retrofit posts all of it as
 * a single JSON body. The view is put into a loading state first. Every outcome that reaches a
 * callback ends with setStateSuccess followed by requestComplete(true or false). release nulls
 * mView so late responses are ignored.
 */
package com.galnezo.intellect.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.domain.FeedbackDataBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.view.IFeedbackView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackPresenter extends BasePresenter {

    private IFeedbackView mView = null;

    public FeedbackPresenter(IFeedbackView view) {
        this.mView = view;
    }

    @Override
    public void release() {
        mView = null;
    }

    public void commitFeedback(String feedbackContent, String feedbackName, String feedbackPhone) {
        // mView is used here without a null check, so this must be called while the view is
        // attached.
        mView.setStateLoading("提交中...");

        try {
            ApiService service = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            LoginInfo loginInfo = IntellectConfig.getLoginInfo();
            JSONObject jsonObject = new JSONObject();
            String model = DeviceUtils.getModel();
            // The os field carries the device model. It falls back to the manufacturer name when
            // the model is empty.
            String os = TextUtils.isEmpty(model)?DeviceUtils.getManufacturer():model;
            jsonObject.put("appName", AppUtils.getAppName());
            jsonObject.put("versionName", AppUtils.getVersionName());
            jsonObject.put("versionCode", AppUtils.getVersionCode());
            jsonObject.put("packageName", AppUtils.getAppPackage());
            jsonObject.put("androidApiLevel", AppUtils.getApiLevel());
            jsonObject.put("os", os);
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("feedbackContent", feedbackContent);
            jsonObject.put("feedbackName", feedbackName);
            jsonObject.put("feedbackPhone", feedbackPhone);
            RequestBody requestBody = RequestBody.create(MediaType.
                            parse("application/json;charset=UTF-8")
                    , jsonObject.toString());
            Call<FeedbackDataBean> loginInfoCall = service.insertFeedbackInfo(requestBody);
            loginInfoCall.enqueue(new Callback<FeedbackDataBean>() {
                @Override
                public void onResponse(Call<FeedbackDataBean> call, Response<FeedbackDataBean> response) {
                    if(mView == null) {
                        return;
                    }
                    // Called for every response to end the loading state, whatever the outcome.
                    // requestComplete then reports the real result: true only for an HTTP success
                    // whose body has isData() true.
                    mView.setStateSuccess();
                    if (response.isSuccessful()) {
                        FeedbackDataBean dataBean = response.body();
                        if (dataBean == null
                                || !dataBean.isData()) {
                            mView.requestComplete(false);
                        } else {
                            mView.requestComplete(true);
                            return;
                        }
                    } else {
                        mView.requestComplete(false);
                    }
                }

                @Override
                public void onFailure(Call<FeedbackDataBean> call, Throwable t) {
                    t.printStackTrace();
                    // Network failures end the loading state the same way and report false.
                    if (mView != null) {
                        mView.setStateSuccess();
                        mView.requestComplete(false);
                    }
                }
            });
        } catch (Exception e) {
            // If building the request throws, the exception is only printed and no callback
            // reaches the view, so it stays in the loading state.
            e.printStackTrace();
        }

    }

}
