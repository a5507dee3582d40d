/*
 * Fetches snoring summaries, the user's bound bed devices and the current state of the bound bed,
 * and reports each result to an ISnoreView. The two snoring queries share one posted task. That
 * task builds a JSON body from the user, role, a type code, a day count and a time range, then
 * hands the parsed response to a per-query callback on the main thread. The device list and
 * snoring queries run 500 ms after the loading state is shown and register their subscriptions in
 * the inherited composite. Bed polling keeps its own subscription so disconnect can stop it alone.
 * Release detaches the view, disposes the composite and stops polling.
 */
package com.galnezo.intellect.presenter;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.BedDevicesListBean;
import com.galnezo.intellect.model.domain.BedStateBean;
import com.galnezo.intellect.model.domain.GetSnoreDataSumBean;
import com.galnezo.intellect.view.ISnoreView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.utils.LogUtils;
import com.sellavia.publicbase.utils.SpUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 打鼾数据相关的 Presenter
 */
public class SnorePresenter extends BasePresenter {

    /**
     * Nulled by release; each result path checks it before use, so responses that arrive later are
     * dropped.
     */
    ISnoreView mSonreView;

    /**
     * Kept apart from the composite so polling can be stopped and restarted without touching other
     * requests; null when no poll is running.
     */
    private Disposable mPollBedDispose;

    public SnorePresenter(ISnoreView mSonreView) {
        this.mSonreView = mSonreView;
    }

    /**
     * 查询一天的打鼾数据
     *
     * @param startTimeMillis 开始时间毫秒时间戳
     * @param endTimeMillis   结束时间毫秒时间戳
     */
    public void queryOneDaySnoreDatas(long startTimeMillis, long endTimeMillis) {
        mSonreView.setStateLoading("请稍后...");
        // Sends type 4 with day 0 and both bounds; for example, a call with a day's start and end
        // posts {"type":4,"day":0,"startTime":start,"endTime":end} along with the user and role.
        mMainHandler.postDelayed(new QuerySnoreDatasTask(startTimeMillis, endTimeMillis,
                4, 0,
                data -> {
                    if (mSonreView == null) {
                        return;
                    }
                    // 服务器没有数据
                    if (data == null || !"0".equals(data.getCode()) || data.getData() == null) {
                        mSonreView.queryOneDaySnoreDatas(null);
                    } else {
                        mSonreView.queryOneDaySnoreDatas(data.getData());
                    }
                }), 500);
    }

    /**
     * 断开查询绑定设备当前状态的订阅
     */
    public void disconnect() {
        // Does nothing when no poll is running; resetting to null keeps a second call from
        // disposing the same subscription again.
        if (mPollBedDispose != null) {
            mPollBedDispose.dispose();
            mPollBedDispose = null;
        }
    }

    /**
     * 轮询绑定设备当前状态
     */
    public void pollBedInfo() {
        // Stopping any earlier poll first keeps at most one interval subscription alive, so
        // repeated calls do not multiply the requests.
        disconnect();
        // interval emits its first tick after one second and then once a second until disposed, so
        // no request is made at the moment pollBedInfo is called.
        mPollBedDispose = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // 查询绑定设备当前状态
                    String userNo = IntellectConfig.getLoginInfo().getUserno();
                    // The product key and device name are read from preferences on every tick, so
                    // a binding saved while polling is used from the next tick; when absent they
                    // are sent as empty strings.
                    String productKey = SpUtils.getString(IntellectConfig.BED_PRODUCT_KEY, "");
                    String deviceName = SpUtils.getString(IntellectConfig.BED_DEVICE_NAME, "");
                    // Each tick enqueues a separate Retrofit call that neither mPollBedDispose nor
                    // the composite tracks, so disconnect stops new ticks but does not cancel a
                    // call already sent.
                    RetrofitManager.getDefault().getRetrofit()
                            .create(ApiService.class)
                            .bedState(userNo, productKey, deviceName)
                            .enqueue(new Callback<BedStateBean>() {
                                @Override
                                public void onResponse(Call<BedStateBean> call, Response<BedStateBean> response) {
                                    if (mSonreView == null) {
                                        return;
                                    }
                                    if (response.isSuccessful()) {
                                        BedStateBean stateBean = response.body();
                                        LogUtils.d(stateBean + "");
                                        // On success the view gets the whole bean, not just its
                                        // data; any non-"0" code or missing data gives null, and
                                        // the server's message is logged whenever a body exists.
                                        if (stateBean != null && "0".equals(stateBean.getCode())
                                                && stateBean.getData() != null) {
                                            mSonreView.queryBedStateResult(stateBean);
                                        } else {
                                            mSonreView.queryBedStateResult(null);
                                            if (stateBean != null) {
                                                LogUtils.e("SnorePresenter QueryBedState ", stateBean.getMsg());
                                            }
                                        }
                                    } else {
                                        // A non-2xx HTTP status is reported to the view the same
                                        // way as an empty result.
                                        mSonreView.queryBedStateResult(null);
                                    }
                                }

                                @Override
                                public void onFailure(Call<BedStateBean> call, Throwable t) {
                                    t.printStackTrace();
                                    if (mSonreView == null) {
                                        return;
                                    }
                                    mSonreView.queryBedStateResult(null);
                                }
                            });
                }, Throwable::printStackTrace);
    }

    /**
     * 查询最近七天的数据
     *
     * @param currentTimestamp 查询的起始毫秒时间戳
     */
    public void queryRecentSevenDayDatas(long currentTimestamp) {
        mSonreView.setStateLoading("请稍后...");
        // Seven-day query: type 3, day 7, the given timestamp as startTime and endTime sent as 0.
        mMainHandler.postDelayed(new QuerySnoreDatasTask(currentTimestamp, 0,
                3, 7,
                data -> {
                    if (mSonreView == null) {
                        return;
                    }
                    // 服务器没有数据
                    if (data == null || !"0".equals(data.getCode()) || data.getData() == null) {
                        mSonreView.queryRecentSevenDayDatas(null);
                    } else {
                        mSonreView.queryRecentSevenDayDatas(data.getData());
                    }
                }), 500);
    }

    /**
     * 查询当前用户绑定的设备列表
     */
    public void QueryBoundDevicesList() {
        mSonreView.setStateLoading("查询中...");
        mMainHandler.postDelayed(new QueryBoundDevicesListTask(), 500);
    }

    /**
     * 查询绑定的设备列表任务
     */
    private class QueryBoundDevicesListTask implements Runnable {

        @Override
        public void run() {
            // Only the user number is sent; the role id is not part of this request.
            String currentUsernu = IntellectConfig.getLoginInfo().getUserno();
            Disposable disposable = RetrofitManager.getDefault().getRetrofit()
                    .create(ApiService.class).queryBoundDevices(currentUsernu)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bedDevicesListBean -> {
                        if (mSonreView == null) {
                            return;
                        }
                        LogUtils.d(bedDevicesListBean + "");
                        if (bedDevicesListBean == null
                                || !"0".equals(bedDevicesListBean.getCode()) || bedDevicesListBean.getData() == null) {
                            mSonreView.queryBoundDevicesListResult(null);
                            if (bedDevicesListBean != null) {
                                LogUtils.e("SnorePresenter" , "QueryBoundDevicesListTask " + bedDevicesListBean.getMsg());
                            }
                        } else {
                            // Only this branch marks the view successful; on any failure the view
                            // receives only null from here.
                            mSonreView.setStateSuccess();
                            List<BedDevicesListBean.DataBean> data = bedDevicesListBean.getData();
                            mSonreView.queryBoundDevicesListResult(data);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (mSonreView == null) {
                            return;
                        }
                        mSonreView.queryBoundDevicesListResult(null);
                    });

            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * 获取打鼾数据任务
     */
    private class QuerySnoreDatasTask implements Runnable {

        private long startTimeMillis;
        private long endTimeMillis;
        private int type;
        private int day;
        /**
         * Decides which view method receives the result; the task itself never touches the view.
         */
        private FetchSnoreDatasCallback callback;

        public QuerySnoreDatasTask(long startTimeMillis, long endTimeMillis, int type,
                                   int day, FetchSnoreDatasCallback callback) {
            this.startTimeMillis = startTimeMillis;
            this.endTimeMillis = endTimeMillis;
            this.type = type;
            this.day = day;
            this.callback = callback;
        }

        @Override
        public void run() {
            ApiService apiService = RetrofitManager.getDefault().getRetrofit()
                    .create(ApiService.class);
            String userno = IntellectConfig.getLoginInfo().getUserno();
            int roleId = IntellectDao.queryRoleId();
            // Every key is always put, so both queries send all six fields, with unused bounds or
            // day as 0; the body is posted as UTF-8 JSON.
            JSONObject object = new JSONObject();
            try {
                object.put("userno", userno);
                object.put("roleid", roleId);
                object.put("type", type);
                object.put("day", day);
                object.put("startTime", startTimeMillis);
                object.put("endTime", endTimeMillis);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Disposable disposable = apiService.getSumSnore(
                    RequestBody.create(
                            MediaType.parse("application/json;charset=UTF-8"),
                            object.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(snoreDataSumBean -> {
                        // The success and error paths both go through the callback, the error path
                        // passing null, so each caller alone decides what the view sees.
                        callback.callback(snoreDataSumBean);
                    }, throwable -> {
                        throwable.printStackTrace();
                        callback.callback(null);
                    });
            // Registered so that release can cancel it.
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * 获取到数据回调接口
     */
    private interface FetchSnoreDatasCallback {

        /**
         * Called once per request on the main thread, with null when the request fails.
         */
        void callback(GetSnoreDataSumBean getSnoreDataSumBean);
    }

    @Override
    public void release() {
        mSonreView = null;
        // dispose, unlike clear, leaves the composite disposing anything added later at once, so a
        // task still posted on the handler cannot keep its request alive.
        mCompositeDisposable.dispose();
        disconnect();
    }
}
