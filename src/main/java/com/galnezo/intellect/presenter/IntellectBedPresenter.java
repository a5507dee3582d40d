/*
 * Drives a smart-bed screen. It loads the user's bound beds, binds a bed from a scanned QR code,
 * sends control commands, and polls bed state and device details, handing each outcome to the
 * IntellectBedView. Requests use an ApiService built from the shared Retrofit instance, with
 * RxJava observables or Retrofit callbacks delivering results on the main thread. The current
 * bed's productKey and deviceName are read from SpUtils, which also holds a persisted heating
 * countdown. Tasks are posted to the inherited mMainHandler, often after a delay so a loading
 * state shows first, and callbacks check mView for null, so release() must run when the view goes
 * away.
 */
package com.galnezo.intellect.presenter;

import android.Manifest;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.BedDeviceDetailBean;
import com.galnezo.intellect.model.domain.BedDevicesListBean;
import com.galnezo.intellect.model.domain.BedStateBean;
import com.galnezo.intellect.model.domain.CodeBindDeviceBean;
import com.galnezo.intellect.model.domain.IntellectBedGroup;
import com.galnezo.intellect.model.domain.IntellectBedGroupFour;
import com.galnezo.intellect.model.domain.IntellectBedGroupOne;
import com.galnezo.intellect.model.domain.IntellectBedGroupThree;
import com.galnezo.intellect.model.domain.IntellectBedGroupTwo;
import com.galnezo.intellect.model.domain.IntellectBedResultBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.view.IntellectBedView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.plugin.zxing.IZxingPlugin;
import com.sellavia.publicbase.plugin.zxing.ProxyZxingPlugin;
import com.sellavia.publicbase.utils.LogUtils;
import com.sellavia.publicbase.utils.PermissionUtils;
import com.sellavia.publicbase.utils.SpUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 智能床管理 Presenter 层
 */
public class IntellectBedPresenter extends BasePresenter {

    /**
     * The screen being driven; release() sets it to null, and that null is how the async callbacks
     * know to stop touching the UI.
     */
    private IntellectBedView mView;
    /**
     * Ticks once a second while a heating countdown runs and is null when none is running.
     */
    private Disposable mHeatTimeDisposable;
    /**
     * The 4-second bed-state poll; pollBedState stops any previous one first, so polls are
     * replaced rather than stacked.
     */
    private Disposable mPollBedStateDisposable;
    /**
     * The 30-second device-detail poll, replaced the same way by pollDeviceDetail.
     */
    private Disposable mPollDeviceDetailDisposable;

    public IntellectBedPresenter(IntellectBedView view) {
        this.mView = view;
    }

    /**
     * The view is cleared before disposing so that Retrofit callbacks still in flight, which are
     * not cancelled here, return early on their null checks; the Rx requests are cut by disposing
     * the inherited composite.
     */
    @Override public void release() {
        this.mView = null;
        if (mHeatTimeDisposable != null) {
            mHeatTimeDisposable.dispose();
        }
        stopPollDeviceDetail();
        stopPollBedState();
        mCompositeDisposable.dispose();
    }

    /**
     * 请求读取手机状态和拨出电话的权限
     */
    public void requestPhonePermission(AppCompatActivity context) {
        // The request is made only when at least one of the two permissions is missing; if both
        // are already granted, the view hears nothing.
        if (!PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)
                || !PermissionUtils.checkPermission(Manifest.permission.PROCESS_OUTGOING_CALLS)) {

            // requestEach emits one result per permission, so the view's accept is called once for
            // each of the two.
            new RxPermissions(context).requestEach(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.PROCESS_OUTGOING_CALLS)
                    .subscribe(permission -> {
                        if (mView != null) {
                            mView.accept(permission);
                        }
                    });
        }
    }

    /**
     * 查询绑定的设备列表
     */
    public void queryBoundDevicesList() {
        // The lookup runs half a second later on the main handler so the loading state shows
        // first; the task reads the login info only when it runs.
        mView.setStateLoading("查询中...");
        mMainHandler.postDelayed(new QueryBoundDevicesListTask(), 500L);
    }

    /**
     * 更新本地存储的 加热时间，然后启动加热时间倒计时
     *
     * @param heatingHour 时间，以小时为单位的
     */
    public void updateLocalStorageHeatingTimeAndStart(int heatingHour) {
        // Zero or negative hours cancel the countdown, show 00:00 and reset the stored hour, but
        // leave the stored timestamp as it was.
        if (heatingHour <= 0) {
            if (mHeatTimeDisposable != null) {
                mHeatTimeDisposable.dispose();
                mHeatTimeDisposable = null;
            }
            mView.updateHeatTimeFormat("00:00");
            SpUtils.setInt("recordHeatTime", 0);
            return;
        }

        int recordHeatTime = SpUtils.getInt("recordHeatTime", 0);
        // An hour equal to the last recorded one is ignored, so repeated reports of the same value
        // do not restart a running countdown.
        if (recordHeatTime == heatingHour) {
            return;
        }

        SpUtils.setInt("recordHeatTime", heatingHour);
        // The remaining time is stored as a time of day. For 3 hours, today's calendar is set to
        // 02:59 with the current seconds and milliseconds kept, for example 02:59:42, and only its
        // hour and minute are later shown, as "02:59".
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, heatingHour - 1);
        instance.set(Calendar.MINUTE, 59);
        // Kept as a string in SP, where every tick of the countdown reads and rewrites it.
        SpUtils.setString("heatingDateTimestamp", String.valueOf(instance.getTimeInMillis()));

        startCalcHeatingDowncountTime();
    }

    /**
     * Restarts the one-second ticker; any previous ticker is disposed first so two never decrement
     * the same stored value.
     */
    private void startCalcHeatingDowncountTime() {
        if (mHeatTimeDisposable != null) {
            mHeatTimeDisposable.dispose();
            mHeatTimeDisposable = null;
        }
        // interval first fires after one second, by which time mHeatTimeDisposable has been
        // assigned, so the tick body can dispose it.
        mHeatTimeDisposable = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    // Each tick reads the timestamp from SP and writes it back one second lower,
                    // so the stored value always holds the time still left.
                    String heatingDateTimestamp = SpUtils.getString("heatingDateTimestamp", "");
                    if (TextUtils.isEmpty(heatingDateTimestamp)) {
                        mHeatTimeDisposable.dispose();
                        mHeatTimeDisposable = null;
                        return;
                    }

                    // Tracing the 3-hour example: the first tick shows 02:59 and stores 02:59:41,
                    // and the minute shown changes every 60 ticks.
                    long timestamp = Long.parseLong(heatingDateTimestamp);
                    Calendar instance = Calendar.getInstance();
                    instance.setTimeInMillis(timestamp);

                    if (mView != null) {
                        mView.updateHeatTimeFormat(String.format(Locale.getDefault(), "%s:%s",
                                parseNum(instance.get(Calendar.HOUR_OF_DAY)),
                                parseNum(instance.get(Calendar.MINUTE))));

                        // Stops once the clock face reads exactly 00:00:00; this is reached
                        // because each step subtracts a whole second from a value whose seconds
                        // began at a whole number.
                        if (instance.get(Calendar.HOUR_OF_DAY) == 0 && instance.get(Calendar.MINUTE) == 0
                                && instance.get(Calendar.SECOND) == 0) {
                            mHeatTimeDisposable.dispose();
                            mHeatTimeDisposable = null;
                            return;
                        }

                        timestamp -= 1000L;
                        SpUtils.setString("heatingDateTimestamp", String.valueOf(timestamp));
                    } else {
                        mHeatTimeDisposable.dispose();
                        mHeatTimeDisposable = null;
                    }
                });
    }

    /**
     * Pads single digits to two characters, e.g. 7 becomes "07" while 12 stays "12".
     */
    private String parseNum(int num) {
        return num < 10 ? "0" + num : "" + num;
    }

    /**
     * 控制智能床
     */
    public void sendControl(IntellectBedGroup group) {
        // Uses tag 0 for callers that do not need to tell results apart.
        sendControl(group, 0);
    }

    /**
     * 控制智能床
     */
    public void sendControl(IntellectBedGroup group, final int tag) {
        // The tag is passed back untouched in every sendControlResult call so the view can match a
        // result to the control that sent it.
        if (mView == null) {
            return;
        }
        mView.sendControlLoading();

        ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);

        JSONObject postJson = new JSONObject();
        try {
            postJson.put("userNo", IntellectConfig.getLoginInfo().getUserno());

            // The target bed comes from SP, so setCurrentDevicesProductKeyAndDeviceName must have
            // run first; otherwise both are sent as empty strings.
            String productKey = SpUtils.getString(IntellectConfig.BED_PRODUCT_KEY, "");
            String deviceName = SpUtils.getString(IntellectConfig.BED_DEVICE_NAME, "");
            postJson.put("productKey", productKey);
            postJson.put("deviceName", deviceName);

            // Fields holding -1 are treated as unset and left out, so only the settings the caller
            // filled in are sent.
            JSONObject parameterJson = new JSONObject();
            if (group instanceof IntellectBedGroupOne) {
                IntellectBedGroupOne groupOne = (IntellectBedGroupOne) group;
                // For group one, a set mites value means a full switch update: all four switches
                // go together, plus temperature and heat time when set. Otherwise only the heat
                // time is sent, if present.
                if (groupOne.getL_remove_mites() != -1) {
                    parameterJson.put("l_remove_mites", groupOne.getL_remove_mites());
                    parameterJson.put("l_desiccant", groupOne.getL_desiccant());
                    parameterJson.put("l_warm", groupOne.getL_warm());
                    parameterJson.put("l_heat", groupOne.getL_heat());
                    if (groupOne.getSet_l_temperatrue() != -1) {
                        parameterJson.put("set_l_temperatrue", groupOne.getSet_l_temperatrue());
                    }
                    if (groupOne.getL_heat_time() != -1) {
                        parameterJson.put("l_heat_time", groupOne.getL_heat_time());
                    }
                } else if (groupOne.getL_heat_time() != -1) {
                    parameterJson.put("l_heat_time", groupOne.getL_heat_time());
                }
            } else if (group instanceof IntellectBedGroupTwo) {
                // Group two always sends all three values, with no unset check.
                IntellectBedGroupTwo groupTwo = (IntellectBedGroupTwo) group;
                parameterJson.put("l_back", groupTwo.getL_back());
                parameterJson.put("l_legs", groupTwo.getL_legs());
                parameterJson.put("l_sync", groupTwo.getL_sync());
            } else if (group instanceof IntellectBedGroupThree) {
                IntellectBedGroupThree groupThree = (IntellectBedGroupThree) group;
                if (groupThree.getL_tow() != -1) {
                    parameterJson.put("l_tow", groupThree.getL_tow());
                    parameterJson.put("l_waist", groupThree.getL_waist());
                    parameterJson.put("l_prevent_bedsore", groupThree.getL_prevent_bedsore());
                }
                if (groupThree.getL_knead_sw() != -1) {
                    parameterJson.put("l_knead_sw", groupThree.getL_knead_sw());
                }
                if (groupThree.getL_knead_time() != -1) {
                    parameterJson.put("l_knead_time", groupThree.getL_knead_time());
                }
                // In group three, mode counts as unset at 0, not -1 as in group four.
                if (groupThree.getL_mode() != 0) {
                    parameterJson.put("l_mode", groupThree.getL_mode());
                }
            } else if (group instanceof IntellectBedGroupFour) {
                IntellectBedGroupFour groupFour = (IntellectBedGroupFour) group;
                if (groupFour.getSet_l_temperatrue() != -1) {
                    parameterJson.put("set_l_temperatrue", groupFour.getSet_l_temperatrue());
                }
                if (groupFour.getL_mode() != -1) {
                    parameterJson.put("l_mode", groupFour.getL_mode());
                }
                if (groupFour.getSong() != -1) {
                    parameterJson.put("song", groupFour.getSong());
                }
                if (groupFour.getSong_control() != -1) {
                    parameterJson.put("song_control", groupFour.getSong_control());
                }
                if (groupFour.getFg_primary_sw() != -1) {
                    parameterJson.put("fg_primary_sw", groupFour.getFg_primary_sw());
                }
            }

            // The parameters travel as a JSON string inside the body, e.g.
            // "parameter":"{\"l_back\":1}", not as a nested object; a group of any other type
            // sends "{}".
            postJson.put("parameter", parameterJson.toString());
        } catch (Exception e) {
            // A failure while building the JSON is only logged; the request is still sent with
            // whatever fields were added before it.
            e.printStackTrace();
        }

        String jsonStr = postJson.toString();
        Call<IntellectBedResultBean> control = apiService.controlDevice(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr));
        control.enqueue(new Callback<IntellectBedResultBean>() {
            @Override public void onResponse(Call<IntellectBedResultBean> call, Response<IntellectBedResultBean> response) {
                if (mView == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    IntellectBedResultBean body = response.body();
                    LogUtils.d(body + "");
                    // Success needs an HTTP success and a body with data. The device's own result
                    // flag and message are then passed on, and the loading state is cleared even
                    // when that flag is false.
                    if (body != null && body.getData() != null) {
                        IntellectBedResultBean.DataBean data = body.getData();
                        mView.setStateSuccess();
                        mView.sendControlResult(data.isResult(), data.getContent(), tag);
                    } else {
                        // A missing body or data, an HTTP error and a network failure all reach
                        // the view as the same failure text with the original tag.
                        mView.sendControlResult(false, "发送失败", tag);
                    }
                } else {
                    mView.sendControlResult(false, "发送失败", tag);
                }
            }

            @Override public void onFailure(Call<IntellectBedResultBean> call, Throwable t) {
                t.printStackTrace();
                if (mView == null) {
                    return;
                }
                mView.sendControlResult(false, "发送失败", tag);
            }
        });
    }

    /**
     * Fetches the bound-bed list for the logged-in user; queryBoundDevicesList posts it instead of
     * running it inline.
     */
    private class QueryBoundDevicesListTask implements Runnable {

        @Override public void run() {
            LoginInfo loginInfo = IntellectConfig.getLoginInfo();
            String userno = loginInfo.getUserno();

            ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            Observable<BedDevicesListBean> bedDevicesListRx = apiService.queryBoundDevices(userno);
            // The request runs on an io thread and its result arrives on the main thread.
            Disposable disposable = bedDevicesListRx.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BedDevicesListBean>() {
                        @Override public void accept(BedDevicesListBean bean) {
                            if (mView == null) {
                                return;
                            }
                            LogUtils.d(bean + "");
                            // Only code "0" with a non-null list counts as success; anything else
                            // gives the view null and logs the server message.
                            if (bean != null && "0".equals(bean.getCode()) && bean.getData() != null) {
                                mView.setStateSuccess();
                                List<BedDevicesListBean.DataBean> data = bean.getData();
                                mView.queryBoundDevicesListResult(data);
                                return;
                            }

                            mView.queryBoundDevicesListResult(null);
                            if (bean != null) {
                                LogUtils.e("IntellectBedPresenter", bean.getMsg());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            if (mView == null) {
                                return;
                            }
                            mView.queryBoundDevicesListResult(null);
                        }
                    });
            // Added to the inherited composite so release() cancels it.
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * 绑定设备
     */
    public void bindDevice(String productKey, String deviceName) {
        if (mView == null) {
            return;
        }
        // Shows the binding state, then waits 500 ms before sending.
        mView.bindLoading();
        mMainHandler.postDelayed(new BindDeviceTask(productKey, deviceName), 500L);
    }

    /**
     * Carries the scanned key and name into the request and, on success, into the saved login
     * info.
     */
    private class BindDeviceTask implements Runnable {

        private String productKey;
        private String deviceName;

        public BindDeviceTask(String productKey, String deviceName) {
            this.productKey = productKey;
            this.deviceName = deviceName;
        }

        @Override public void run() {
            LoginInfo lastUserInfo = IntellectConfig.getLoginInfo();
            String userNo = lastUserInfo.getUserno();
            // The role id comes from the local database and goes into the body together with the
            // user number.
            int roleId = IntellectDao.queryRoleId();

            ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);

            JSONObject postJson = new JSONObject();
            try {
                postJson.put("deviceName", deviceName);
                postJson.put("productKey", productKey);
                postJson.put("userNo", userNo);
                postJson.put("roleid", roleId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String jsonStr = postJson.toString();
            Call<CodeBindDeviceBean> bindDevice = apiService.codebindingDevice(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr));
            bindDevice.enqueue(new Callback<CodeBindDeviceBean>() {
                @Override public void onResponse(Call<CodeBindDeviceBean> call, Response<CodeBindDeviceBean> response) {
                    if (mView == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        CodeBindDeviceBean body = response.body();
                        LogUtils.d(body + "");
                        if (body != null && "0".equals(body.getCode())) {
                            CodeBindDeviceBean.DataBean data = body.getData();
                            if (data != null) {
                                // A code of "0" with a false result is a refusal from the server
                                // and ends in bindingFail.
                                if (!data.isResult()) {
                                    mView.bindingFail();
                                    return;
                                }

                                // The new device is written into the login info and saved before
                                // the view hears of success; the SP keys read by sendControl and
                                // the state query are not changed here.
                                LoginInfo lastUserInfo = IntellectConfig.getLoginInfo();
                                lastUserInfo.setProductkey(productKey);
                                lastUserInfo.setDevicename(deviceName);
                                IntellectDao.saveLastUserInfo(lastUserInfo);

                                mView.setStateSuccess();
                                mView.bindingSuccess(productKey, deviceName);
                                return;
                            }
                        }

                        // A code other than "0" or missing data falls through to here.
                        mView.bindingFail();
                        if (body != null) {
                            LogUtils.e("IntellectBedPresenter", body.getMsg());
                        }
                    } else {
                        mView.bindingFail();
                    }
                }

                @Override public void onFailure(Call<CodeBindDeviceBean> call, Throwable t) {
                    t.printStackTrace();
                    if (mView == null) {
                        return;
                    }
                    mView.bindingFail();
                }
            });
        }
    }

    /**
     * Reads the user and the SP device keys each time it runs, so a device stored later is picked
     * up by the next poll without restarting it.
     */
    private class QueryBedStateTask implements Runnable {
        @Override public void run() {
            String userno = IntellectConfig.getLoginInfo().getUserno();
            String productKey = SpUtils.getString(IntellectConfig.BED_PRODUCT_KEY, "");
            String deviceName = SpUtils.getString(IntellectConfig.BED_DEVICE_NAME, "");

            ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            Call<BedStateBean> bedStateRx = apiService.bedState(userno, productKey, deviceName);
            bedStateRx.enqueue(new Callback<BedStateBean>() {
                @Override public void onResponse(Call<BedStateBean> call, Response<BedStateBean> response) {
                    if (mView == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        BedStateBean body = response.body();
                        LogUtils.d(body + "");
                        // Success needs code "0" and data, and then the whole bean goes to the
                        // view; every failure path passes null.
                        if (body != null && "0".equals(body.getCode()) && body.getData() != null) {
                            mView.queryBedStateResult(body);
                            return;
                        }

                        mView.queryBedStateResult(null);
                        if (body != null) {
                            LogUtils.e("IntellectBedPresenter QueryBedStateTask ", body.getMsg());
                        }
                    } else {
                        mView.queryBedStateResult(null);
                    }
                }

                @Override public void onFailure(Call<BedStateBean> call, Throwable t) {
                    t.printStackTrace();
                    if (mView == null) {
                        return;
                    }
                    mView.queryBedStateResult(null);
                }
            });
        }
    }

    /**
     * 立刻查询一次床当前状态
     */
    public void queryBedStateNow() {
        // Stops the poll, queries once right away, then restarts the poll so the next scheduled
        // query comes four seconds later instead of close behind this one.
        stopPollBedState();
        mMainHandler.post(new QueryBedStateTask());
        pollBedState();
    }

    /**
     * 轮询查询设备状态
     */
    public void pollBedState() {
        stopPollBedState();
        // The first tick comes after four seconds. Each tick posts a query 100 ms later on the
        // main handler, and a missing view ends the polling.
        mPollBedStateDisposable = Observable.interval(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (mView == null) {
                        stopPollBedState();
                        return;
                    }
                    mMainHandler.postDelayed(new QueryBedStateTask(), 100L);
                });
    }

    /**
     * 将当前设备的 ProductKey 和 DeviceName 缓存到 SP 里面
     */
    public void setCurrentDevicesProductKeyAndDeviceName(String mProductKey, String mDeviceName) {
        // These two SP keys are what sendControl, QueryBedStateTask, checkDeviceDetail and
        // pollDeviceDetail read.
        SpUtils.setString(IntellectConfig.BED_PRODUCT_KEY, mProductKey);
        SpUtils.setString(IntellectConfig.BED_DEVICE_NAME, mDeviceName);
    }

    /**
     * 判断本地缓存的 ProductKey 和 DeviceName 是否为空
     */
    public boolean checkLocalStorageDevicesProductKeyAndDeviceNameEmpty() {
        String productKey = SpUtils.getString(IntellectConfig.BED_PRODUCT_KEY, "");
        String deviceName = SpUtils.getString(IntellectConfig.BED_DEVICE_NAME, "");
        // True if either value is missing or empty.
        return TextUtils.isEmpty(productKey) || TextUtils.isEmpty(deviceName);
    }

    /**
     * A single visible detail query: loading is shown and the task runs after one second with
     * quiet false, using the keys stored at the time of this call.
     */
    public void checkDeviceDetail() {
        String productKey = SpUtils.getString(IntellectConfig.BED_PRODUCT_KEY, "");
        String deviceName = SpUtils.getString(IntellectConfig.BED_DEVICE_NAME, "");
        mView.setStateLoading("查询设备状态...");
        mMainHandler.postDelayed(new QueryDeviceDetailTask(false, productKey, deviceName), 1000L);
    }

    /**
     * 终止 设备状态查询定时器
     */
    public void stopPollBedState() {
        // Does nothing when no poll is running; the field is nulled so later checks see the poll
        // as stopped.
        if (mPollBedStateDisposable != null) {
            mPollBedStateDisposable.dispose();
            mPollBedStateDisposable = null;
        }
    }

    /**
     * 终止 设备详情查询的定时器
     */
    public void stopPollDeviceDetail() {
        if (mPollDeviceDetailDisposable != null) {
            mPollDeviceDetailDisposable.dispose();
            mPollDeviceDetailDisposable = null;
        }
    }

    /**
     * 轮询设备详情
     */
    public void pollDeviceDetail() {
        stopPollDeviceDetail();

        // Unlike the bed-state poll, the keys are read once here, so a later device change needs
        // pollDeviceDetail to be called again.
        String productKey = SpUtils.getString(IntellectConfig.BED_PRODUCT_KEY, "");
        String deviceName = SpUtils.getString(IntellectConfig.BED_DEVICE_NAME, "");

        // Ticks every 30 seconds, the first after 30, and each tick queries with quiet true.
        mPollDeviceDetailDisposable = Observable.interval(30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (mView == null) {
                        stopPollDeviceDetail();
                        return;
                    }
                    mMainHandler.postDelayed(new QueryDeviceDetailTask(true, productKey, deviceName), 0);
                });
    }

    private class QueryDeviceDetailTask implements Runnable {

        /**
         * Passed back with the result so the view can tell a background poll (true) from a visible
         * check (false).
         */
        private boolean quiet;
        private String productKey;
        private String deviceName;

        public QueryDeviceDetailTask(boolean quiet, String productKey, String deviceName) {
            this.quiet = quiet;
            this.productKey = productKey;
            this.deviceName = deviceName;
        }

        @Override public void run() {
            ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            Observable<BedDeviceDetailBean> deviceDetailRx = apiService.getDeviceDetail(productKey, deviceName);

            Disposable disposable = deviceDetailRx.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(beanResponse -> {
                        if (mView == null) {
                            return;
                        }
                        LogUtils.d(beanResponse + "");
                        if (beanResponse != null) {
                            // Any emitted bean is handed over without checking its code, unlike
                            // the other queries; errors give the view null.
                            mView.queryDeviceDetailResult(beanResponse, quiet);
                            return;
                        }
                        mView.queryDeviceDetailResult(null, quiet);
                        LogUtils.e("IntellectBedPresenter", "QueryDeviceDetailTask " + beanResponse.getMsg());
                    }, throwable -> {
                        throwable.printStackTrace();
                        if (mView == null) {
                            return;
                        }
                        mView.queryDeviceDetailResult(null, quiet);
                    });
            // Tracked so release() can cancel a pending detail request.
            mCompositeDisposable.add(disposable);
        }
    }

    /**
     * 扫描二维码功能
     */
    public void scanCode() {
        ProxyZxingPlugin.getInstance().scanning(new IZxingPlugin.IScanResultCallback() {
            @Override public void onResult(int code, String result) {
                // A code of 0 from the plugin is reported as a failed scan, with -1 and null
                // values.
                System.out.println(result);
                if (code == 0) {
                    if (mView != null) {
                        mView.scanResult(-1, null, null);
                    }
                } else {
                    // Only text containing the expected host is accepted, and text that also
                    // contains the second host string is rejected.
                    if (result.contains("api.bedmaker.example")) {
                        if (result.contains("weixin.qq.com")) {
                            if (mView != null) {
                                mView.scanResult(-1, null, null);
                            }
                            return;
                        }
                        // Adding 11 skips "productKey=" itself. When that text is absent, indexOf
                        // gives -1, so start becomes 10, which the check below catches.
                        int productKeyIndexStart = result.indexOf("productKey=") + 11;
                        int productKeyIndexEnd = result.indexOf("&deviceName=");
                        // 二维码缺少 productKey 或 deviceName 参数
                        if (productKeyIndexStart < 11 || productKeyIndexEnd < productKeyIndexStart) {
                            if (mView != null) {
                                mView.scanResult(-1, null, null);
                            }
                            return;
                        }
                        // Example: "...?productKey=abc&deviceName=bed01" gives productKey "abc"
                        // and, after skipping the 12 characters of "&deviceName=", deviceName
                        // "bed01". Everything from there to the end of the text becomes the name.
                        String productKey = result.substring(productKeyIndexStart, productKeyIndexEnd);
                        String deviceName = result.substring(productKeyIndexEnd + 12);
                        LogUtils.d(productKey);
                        LogUtils.d(deviceName);

                        // Empty values, as in "productKey=&deviceName=x", are rejected too.
                        if (TextUtils.isEmpty(productKey) || TextUtils.isEmpty(deviceName)) {
                            if (mView != null) {
                                mView.scanResult(-1, null, null);
                            }
                            return;
                        }

                        if (mView != null) {
                            // Success is reported as 0 together with both parsed values.
                            mView.scanResult(0, productKey, deviceName);
                        }
                    } else {
                        if (mView != null) {
                            mView.scanResult(-1, null, null);
                        }
                    }
                }
            }
        });
    }
}
