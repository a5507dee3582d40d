/*
 * Presenter for the heart/breathe view that does three jobs. It fetches seven days of averaged
 * heart and breathing rates for a chart, polls bed presence and online state once a second, and
 * loads the list of bound devices after a short delay. The polling subscription is kept in
 * mPollBedDispose and the device query in mCompositeDisposable, and release disposes both after
 * clearing the view. Each asynchronous result checks mView for null first, since a request can
 * outlive the view. Failed or unusable replies to the bed-state and device queries reach the view
 * as null.
 */
package com.galnezo.intellect.presenter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.helper.LineChartHelper;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.BedDevicesListBean;
import com.galnezo.intellect.model.domain.BedStateBean;
import com.galnezo.intellect.model.domain.HBAvgDataBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.view.IHeartBreatheView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.utils.LogUtils;
import com.sellavia.publicbase.utils.SpUtils;
import com.sellavia.publicbase.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HeartPresenter extends BasePresenter {
    /**
     * Cleared by release; each callback below tests it before use.
     */
    IHeartBreatheView mView;
    /**
     * Holds the current one-second polling subscription so disconnect can stop it and pollBedInfo
     * can replace it.
     */
    private Disposable mPollBedDispose;

    public HeartPresenter(IHeartBreatheView mView) {
        this.mView = mView;
    }

    /**
     * 查询人 一周的 心率 呼吸率数据
     */
    public void queryWeekHeartBreatheData() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();
        long beforeSevenDayTimestamp = TimeUtils.getBeforeSevenDayTimestamp();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            jsonObject.put("type", 3);
            jsonObject.put("day", 7);
            jsonObject.put("startTime", beforeSevenDayTimestamp);
            Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
            ApiService apiService = retrofit.create(ApiService.class);
            Call<HBAvgDataBean> call = apiService.getAvgBedHb(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString()));
            call.enqueue(new Callback<HBAvgDataBean>() {
                @Override
                public void onResponse(Call<HBAvgDataBean> call, Response<HBAvgDataBean> response) {
                    // A result that arrives after release stops here.
                    if (mView == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        HBAvgDataBean avgDataBean = response.body();
                        if (avgDataBean != null && avgDataBean.getData() != null) {
                            List<HBAvgDataBean.DataBean> listData = avgDataBean.getData();
                            // Fewer than four daily points, for example three, mean no chart
                            // update at all.
                            if (listData.size() < 4) {
                                return;
                            }
                            //判断是否有有效数据
                            boolean hasData = false;
                            // At least one day must have both heart and breathe above zero; the
                            // values arrive as strings and are parsed here.
                            for (int i = 0; i < listData.size(); i++) {
                                HBAvgDataBean.DataBean item = listData.get(i);
                                float heart = Float.parseFloat(item.getHeart());
                                float breathe = Float.parseFloat(item.getBreathe());
                                if (heart > 0 && breathe > 0) {
                                    hasData = true;
                                    break;
                                }
                            }
                            if (!hasData) {
                                return;
                            }
                            List<String> xValues = new ArrayList<>();
                            List<String> heartNumList = new ArrayList<>();
                            List<String> breatheNumList = new ArrayList<>();
                            // Labels, heart strings and breathe strings are filled in one pass in
                            // the same order, so index i names the same day in each list.
                            for (int i = 0; i < listData.size(); i++) {
                                HBAvgDataBean.DataBean itemData = listData.get(i);
                                long timestamp = Long.parseLong(itemData.getDate());
                                xValues.add(TimeUtils.getDayOfMonth(timestamp));
                                heartNumList.add(itemData.getHeart());
                                breatheNumList.add(itemData.getBreathe());
                            }

                            // Last index of each series; seven days give 6.
                            int heartMaxIndex = xValues.size() - 1;
                            int breathMaxIndex = xValues.size() - 1;
                            //心率数据
                            // y 轴数据集
                            List<Entry> heartValues = new ArrayList<>();
                            float heartNum;
                            for (int i = 0; i < heartNumList.size(); i++) {
                                heartNum = Float.parseFloat(heartNumList.get(i));
                                // X is the position in the list, matching the label at
                                // xValues.get(i).
                                Entry entry = new Entry(i, heartNum);
                                heartValues.add(entry);
                            }
                            LineDataSet heartLineDataSet = LineChartHelper.getDefaultLineDataSet("心率", heartValues, "#6A98F6");
                            // y 轴数据集
                            float breathNum;
                            List<Entry> breatheValues = new ArrayList<>();
                            for (int i = 0; i < breatheNumList.size(); i++) {
                                breathNum = Float.parseFloat(breatheNumList.get(i));
                                Entry entry = new Entry(i, breathNum);
                                breatheValues.add(entry);
                            }
                            LineDataSet breatheLineDataSet = LineChartHelper.getDefaultLineDataSet("呼吸率", breatheValues, "#42B689");

                            LineChartInitBean lineChartInitBean = new LineChartInitBean(
                                    heartMaxIndex, 0, breathMaxIndex,
                                    0.0F, -1.0F, -1,
                                    xValues, heartLineDataSet, breatheLineDataSet);
                            mView.queryWeekHeartBreatheDataResult(lineChartInitBean);
                        }
                    }
                }

                @Override
                public void onFailure(Call<HBAvgDataBean> call, Throwable t) {
                    // Errors are only printed and the view gets no callback.
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 停止轮询在离床和在线状态
    public void disconnect() {
        // The field is not nulled, so a second call disposes an already disposed subscription,
        // which RxJava treats as a no-op.
        if (mPollBedDispose != null) {
            mPollBedDispose.dispose();
        }
    }

    // 查询在离床和在线状态
    public void pollBedInfo() {
        // Any previous poll is stopped first, so repeated calls leave only one interval running.
        disconnect();
        Consumer<? super Long> onNext = l -> {
            // Login info and the stored product key and device name are read again on each tick,
            // so changes apply to the next request; missing keys become empty strings.
            String userno = IntellectConfig.getLoginInfo().getUserno();
            String bedProductKey = SpUtils.getString(IntellectConfig.BED_PRODUCT_KEY, "");
            String bedDeviceName = SpUtils.getString(IntellectConfig.BED_DEVICE_NAME, "");
            Retrofit retrofit = RetrofitManager.getDefault().getRetrofit();
            ApiService apiService = retrofit.create(ApiService.class);
            Call<BedStateBean> call = apiService.bedState(userno, bedProductKey, bedDeviceName);
            // A new request is enqueued on each tick whether or not the previous one has answered;
            // disposing the interval stops new ticks but not requests already sent.
            call.enqueue(new Callback<BedStateBean>() { //请求在离床状态和在线状态
                @Override
                public void onResponse(Call<BedStateBean> call, Response<BedStateBean> response) {
                    if (mView == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        BedStateBean stateBean = response.body();
                        LogUtils.d("" + stateBean);
                        // Only a code of "0" with non-null data counts as success; any other
                        // reply, a non-2xx response or a network failure gives the view null.
                        if (stateBean != null && "0".equals(stateBean.getCode()) &&
                                stateBean.getData() != null) {
                            mView.queryBedStateResult(stateBean);
                        } else {
                            mView.queryBedStateResult(null);
                            if (stateBean != null) {
                                LogUtils.e("SnorePresenter QueryBedState ", stateBean.getMsg());
                            }
                        }
                    } else {
                        mView.queryBedStateResult(null);
                    }
                }

                @Override
                public void onFailure(Call<BedStateBean> call, Throwable t) {
                    t.printStackTrace();
                    if (mView == null) {
                        return;
                    }
                    mView.queryBedStateResult(null);
                }
            });
        };
        // interval waits one period before its first tick, so the first query goes out about one
        // second after this call; ticks are handled on the main thread.
        mPollBedDispose = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, Throwable::printStackTrace);
    }

    /**
     * 查询绑定设备列表任务
     */
    public void QueryBoundDevicesList() {
        // The loading state shows at once, and the query itself starts 500 ms later from
        // mMainHandler.
        mView.setStateLoading("查询中...");
        mMainHandler.postDelayed(new QueryBoundDevicesListTask(), 500);
    }

    @Override
    public void release() {
        mView = null;
        // A disposed composite also disposes anything added to it later, so a device task still
        // waiting on the handler has its subscription disposed as it adds it.
        mCompositeDisposable.dispose();
        disconnect();
    }

    //查询绑定设备列表任务
    private class QueryBoundDevicesListTask implements Runnable {

        @Override
        public void run() {
            String userno = IntellectConfig.getLoginInfo().getUserno();
            // The Rx call is subscribed on the io scheduler and its result is handled on the main
            // thread.
            Disposable subscribe = RetrofitManager.getDefault().getRetrofit().create(ApiService.class).queryBoundDevices(userno)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> {
                        if (mView == null) {
                            return;
                        }
                        LogUtils.d("" + bean);
                        // Success needs code "0" and non-null data; only then is setStateSuccess
                        // called before the list is delivered.
                        if (bean != null && "0".equals(bean.getCode()) && bean.getData() != null) {
                            mView.setStateSuccess();
                            List<BedDevicesListBean.DataBean> listBeans = bean.getData();
                            mView.queryBoundDevicesListResult(listBeans);
                        } else {
                            mView.queryBoundDevicesListResult(null);
                            if (bean != null) {
                                LogUtils.e("HeartPresenter", "QueryBoundDevicesListTask " + bean.getMsg());
                            }
                        }
                    }, throwable -> {
                        // Errors are printed, and a view that is still attached receives a null
                        // list.
                        throwable.printStackTrace();
                        if (mView == null) {
                            return;
                        }
                        mView.queryBoundDevicesListResult(null);
                    });
            // Tracked so release can dispose the request if it has not finished yet.
            mCompositeDisposable.add(subscribe);
        }
    }
}
