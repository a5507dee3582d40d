/*
 * Loads three text documents for one content screen: each public getter puts the view into its
 * loading state and posts a task to mMainHandler. After 500 or 1000 ms that task fires a Retrofit
 * call and hands the text to IPolicyContentView.fetchContentResult. All three tasks map replies
 * the same way: a non-empty data string gives (true, text), while an empty or null body and any
 * network failure give (false, null). Each callback first sets the success state, so loading ends
 * even when no text arrives. release detaches the view so that later callbacks return early.
 */
package com.galnezo.intellect.presenter;

import android.text.TextUtils;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.domain.KmIntroductBean;
import com.galnezo.intellect.model.domain.PolicyContentBean;
import com.galnezo.intellect.view.IPolicyContentView;
import com.sellavia.publicbase.manager.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolicyContentPresenter extends BasePresenter {

    private IPolicyContentView mView;

    public PolicyContentPresenter(IPolicyContentView iView) {
        mView = iView;
    }

    @Override
    public void release() {
        mView = null;
    }

    //获取隐私政策内容
    public void getPolicyContent() {
        // Requires an attached view, because mView is used here without a null check.
        mView.setStateLoading();

        // The privacy policy waits 1000 ms before its request goes out; the user agreement and the
        // introduction wait 500 ms.
        mMainHandler.postDelayed(new FetchPolicyContentTask(), 1000);
    }

    //获取用户协议内容
    public void getUserAgreement() {
        mView.setStateLoading();

        mMainHandler.postDelayed(new FetchUserAgreementContentTask(), 500);
    }

    //获取介绍内容
    public void getKmIntroduct() {
        mView.setStateLoading();

        // Same flow as the other two getters, but against getKmIntroduct, whose KmIntroductBean
        // also exposes its text through getData.
        mMainHandler.postDelayed(new FetchKmIntroductContentTask(), 500);
    }

    /*
    获取隐私政策内容
     */
    private class FetchPolicyContentTask implements Runnable {

        @Override
        public void run() {
            RetrofitManager.getDefault().getRetrofit()
                    .create(ApiService.class)
                    .getPolicyContent()
                    .enqueue(new Callback<PolicyContentBean>() {
                        @Override
                        public void onResponse(Call<PolicyContentBean> call, Response<PolicyContentBean> response) {
                            if (mView == null) {
                                return;
                            }

                            // Set before the body is examined, so the loading state ends on every
                            // response.
                            mView.setStateSuccess();
                            // An unsuccessful HTTP status falls through without calling
                            // fetchContentResult, leaving the view in the success state with no
                            // result.
                            if (response.isSuccessful()) {
                                PolicyContentBean body = response.body();
                                // TextUtils.isEmpty treats both null and "" as missing, so an
                                // empty document is reported as (false, null).
                                if (body != null && !TextUtils.isEmpty(body.getData())) {
                                    mView.fetchContentResult(true, body.getData());
                                    return;
                                }
                                mView.fetchContentResult(false, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<PolicyContentBean> call, Throwable t) {
                            t.printStackTrace();
                            if (mView == null) {
                                return;
                            }

                            mView.setStateSuccess();
                            // A network error is reported the same way as an empty body.
                            mView.fetchContentResult(false, null);
                        }
                    });
        }
    }

    /*
    获取用户协议内容
     */
    private class FetchUserAgreementContentTask implements Runnable {

        @Override
        public void run() {
            // Handling matches FetchPolicyContentTask exactly; only the ApiService method differs.
            RetrofitManager.getDefault().getRetrofit()
                    .create(ApiService.class)
                    .getUserAgreement()
                    .enqueue(new Callback<PolicyContentBean>() {
                        @Override
                        public void onResponse(Call<PolicyContentBean> call, Response<PolicyContentBean> response) {
                            if (mView == null) {
                                return;
                            }

                            // Here too the success state is set on every response before the
                            // status is checked.
                            mView.setStateSuccess();
                            if (response.isSuccessful()) {
                                PolicyContentBean body = response.body();
                                if (body != null && !TextUtils.isEmpty(body.getData())) {
                                    mView.fetchContentResult(true, body.getData());
                                    return;
                                }
                                mView.fetchContentResult(false, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<PolicyContentBean> call, Throwable t) {
                            t.printStackTrace();
                            if (mView == null) {
                                return;
                            }

                            mView.setStateSuccess();
                            mView.fetchContentResult(false, null);
                        }
                    });
        }
    }

    /*
    获取介绍内容
     */
    private class FetchKmIntroductContentTask implements Runnable {

        @Override
        public void run() {
            // Same mapping again, using the introduction endpoint and its own response type.
            RetrofitManager.getDefault().getRetrofit()
                    .create(ApiService.class)
                    .getKmIntroduct()
                    .enqueue(new Callback<KmIntroductBean>() {
                        @Override
                        public void onResponse(Call<KmIntroductBean> call, Response<KmIntroductBean> response) {
                            if (mView == null) {
                                return;
                            }

                            mView.setStateSuccess();
                            // An unsuccessful status again delivers no content result; only a
                            // successful one reaches the empty-data check.
                            if (response.isSuccessful()) {
                                KmIntroductBean body = response.body();
                                if (body != null && !TextUtils.isEmpty(body.getData())) {
                                    mView.fetchContentResult(true, body.getData());
                                    return;
                                }
                                mView.fetchContentResult(false, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<KmIntroductBean> call, Throwable t) {
                            t.printStackTrace();
                            if (mView == null) {
                                return;
                            }

                            mView.setStateSuccess();
                            mView.fetchContentResult(false, null);
                        }
                    });
        }
    }
}
