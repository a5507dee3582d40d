/*
 * Runs two asynchronous Retrofit requests for device linking and reports each outcome to the
 * attached IApLinkView. bindDevice sends the logged-in user's uid with a device code and, on a
 * code-200 reply with data, stores the returned device id in the login info before notifying the
 * view; queryCurrentDeviceInfo reads that stored id for its lookup. Every callback checks mView
 * first, so results arriving after release are dropped.
 */
package com.galnezo.intellect.presenter;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.BindResultBean;
import com.galnezo.intellect.model.domain.DeviceInfoBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.view.IApLinkView;
import com.sellavia.publicbase.manager.RetrofitManager;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApLinkPresenter extends BasePresenter {

    private IApLinkView mView;

    public ApLinkPresenter(IApLinkView apView) {
        this.mView = apView;
    }

    /**
     * 设备绑定
     */
    public void bindDevice(String deviceCode) {

        // The enqueued call returns at once; the view hears back only through bindDeviceResult or
        // bindDeviceFail.
        RetrofitManager.getDefault().getRetrofit()
                .create(ApiService.class)
                .bindingDevice(IntellectConfig.getLoginInfo().getUid(), deviceCode)
                .enqueue(new Callback<BindResultBean>() {
                    @Override
                    public void onResponse(Call<BindResultBean> call, Response<BindResultBean> response) {
                        if (mView == null) {
                            return;
                        }

                        if (response.isSuccessful()) {
                            BindResultBean bean = response.body();
                            // Success needs an HTTP 2xx, a parsed body, code 200 in that body and
                            // a non-null data part; for example HTTP 200 with body code 500 still
                            // ends in bindDeviceFail.
                            if (bean != null && bean.getCode() == 200 && bean.getData() != null) {
                                // The returned device id is written into the login info and saved
                                // through IntellectDao before the view is told of the result.
                                LoginInfo loginInfo = IntellectConfig.getLoginInfo();
                                loginInfo.setDeviceId(bean.getData().getDeviceId());
                                IntellectDao.saveLastUserInfo(loginInfo);

                                mView.bindDeviceResult(bean);
                            } else {

                                mView.bindDeviceFail();
                            }
                        } else {
                            mView.bindDeviceFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<BindResultBean> call, Throwable t) {
                        t.printStackTrace();
                        if (mView == null) {
                            return;
                        }
                        // Errors reported through onFailure end up here and reach the view the
                        // same way as a rejected bind.
                        mView.bindDeviceFail();
                    }
                });
    }

    /**
     * 查询设备的基本信息
     */
    public void queryCurrentDeviceInfo() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        Map<String, String> params = new HashMap<>();
        // String concatenation turns the stored device id into text for the deviceId query
        // parameter.
        params.put("deviceId", "" + loginInfo.getDeviceId());

        RetrofitManager.getDefault().getRetrofit()
                .create(ApiService.class)
                .queryDeviceInfo(params)
                .enqueue(new Callback<DeviceInfoBean>() {
                    @Override
                    public void onResponse(Call<DeviceInfoBean> call, Response<DeviceInfoBean> response) {
                        if (mView == null) {
                            return;
                        }

                        if (response.isSuccessful()) {
                            DeviceInfoBean bean = response.body();
                            // Same acceptance rule as bindDevice: 2xx, non-null body, code 200 and
                            // data, otherwise queryDeviceInfoFail.
                            if (bean != null && bean.getCode() == 200 && bean.getData() != null) {
                                mView.queryDeviceInfoResult(bean);
                            } else {

                                mView.queryDeviceInfoFail();
                            }
                        } else {
                            mView.queryDeviceInfoFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<DeviceInfoBean> call, Throwable t) {
                        t.printStackTrace();
                        if (mView == null) {
                            return;
                        }
                        mView.queryDeviceInfoFail();
                    }
                });
    }


    @Override
    public void release() {
        // Detaches the view; requests already in flight still complete but their callbacks return
        // early.
        mView = null;
    }
}
