/*
 * Loads a list of snoring records for the logged-in user and reports it to an ISnoreRecordView,
 * optionally showing a loading state first. The request is a Retrofit call enqueued directly
 * rather than an Rx subscription, so release only detaches the view, and the callbacks drop their
 * results once it is null.
 */
package com.galnezo.intellect.presenter;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.SnoreRecordListBean;
import com.galnezo.intellect.view.ISnoreRecordView;
import com.sellavia.publicbase.manager.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 打鼾记录相关的 Presenter
 */
public class SnoreRecordPresenter extends BasePresenter {

    private ISnoreRecordView mView;

    public SnoreRecordPresenter(ISnoreRecordView view) {
        this.mView = view;
    }

    /**
     * 查询打鼾记录
     */
    public void querySnoreRecordDatas(long cur) {
        // Defaults to showing the loading state.
        querySnoreRecordDatas(cur, true);
    }

    /**
     * 查询打鼾记录
     *
     * @param showLoading 是否显示加载状态
     */
    public void querySnoreRecordDatas(long cur, boolean showLoading) {

        // After release nothing is requested at all.
        if (mView == null) {
            return;
        }

        if (showLoading) {
            mView.loadDatas();
        }

        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        // Sends the user number, a fixed 30 and the caller's cur value as given.
        RetrofitManager.getDefault().getRetrofit()
                .create(ApiService.class)
                .getSnoringStateList(loginInfo.getUserno(), 30, cur)
                .enqueue(new Callback<SnoreRecordListBean>() {
                    @Override
                    public void onResponse(Call<SnoreRecordListBean> call, Response<SnoreRecordListBean> response) {
                        if (mView == null) {
                            return;
                        }
                        // Loading is finished before any result branch, so it ends even for a
                        // non-2xx status, where fetchRecordResult is never called.
                        mView.finishLoading();
                        if (response.isSuccessful()) {
                            SnoreRecordListBean result = response.body();

                            // The body may be null here yet is still passed with true, a flag that
                            // here means only that the HTTP status was 2xx.
                            mView.fetchRecordResult(result, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<SnoreRecordListBean> call, Throwable t) {
                        t.printStackTrace();
                        if (mView != null) {
                            mView.finishLoading();
                            // Network or parse failures give null with false.
                            mView.fetchRecordResult(null, false);
                        }
                    }
                });
    }

    @Override
    public void release() {
        // The enqueued call is not cancelled; its callbacks see the null view and return.
        mView = null;
    }
}
