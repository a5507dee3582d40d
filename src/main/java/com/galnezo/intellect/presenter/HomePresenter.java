/*
 * Presenter that asks the backend for the home screen banner list through the shared Retrofit
 * ApiService and hands the result to an IHomeView, dropping any response that arrives after
 * release has cleared the view.
 */
package com.galnezo.intellect.presenter;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.domain.BannerBean;
import com.galnezo.intellect.view.IHomeView;
import com.sellavia.publicbase.manager.RetrofitManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HomePresenter extends BasePresenter {

    private IHomeView mHomeView;

    public HomePresenter(IHomeView homeView) {
        mHomeView = homeView;
    }

    @Override
    public void release() {
        mHomeView = null;
    }

    public void queryBannerList() {

        // Once release has run, no request is sent at all.
        if (mHomeView == null)  return;

        RetrofitManager retrofitManager = RetrofitManager.getDefault();
        Retrofit retrofit = retrofitManager.getRetrofit();

        ApiService service = retrofit.create(ApiService.class);

        Call<BannerBean> call = service.queryBanner();

        call.enqueue(new Callback<BannerBean>() {
            @Override
            public void onResponse(Call<BannerBean> call, Response<BannerBean> response) {

                if (mHomeView == null)  return;

                if (response.isSuccessful()) {

                    BannerBean bannerBean = response.body();

                    // Any 2xx response forwards the body as is, which can be null; a non-2xx
                    // status and a network failure both pass null.
                    mHomeView.fetchBannerResult(bannerBean);


                } else {

                    mHomeView.fetchBannerResult(null);

                }
            }

            @Override
            public void onFailure(Call<BannerBean> call, Throwable t) {
                t.printStackTrace();
                if (mHomeView != null) {
                    mHomeView.fetchBannerResult(null);
                }
            }
        });

    }
}
