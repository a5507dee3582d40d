/*
 * Drives a blood-pressure measurement screen over Bluetooth LE and a JSON web API. initBluetooth
 * sets up the shared BLE manager with the blood service, notify and write UUIDs, routes raw
 * notification bytes into a ResolveManager parser, and posts each parsed NibpResolve to the view
 * on the main thread. The search and connect methods pass BLE scan and connection events to the
 * view, and disconnect reuses the device stored by connect. Retrofit calls fetch the last check,
 * build a seven-day systolic/diastolic chart and upload a finished reading. release nulls mView,
 * so every asynchronous callback checks it before touching the view.
 */
package com.galnezo.intellect.presenter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.v4.app.Fragment;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.bluetooth.BLEBluetoothManagerEx;
import com.galnezo.intellect.bluetooth.BaseBluetoothManager;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.helper.LineChartHelper;
import com.galnezo.intellect.listener.OnReceiverCallback;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.BloodAvgDataBean;
import com.galnezo.intellect.model.domain.BloodDataBean;
import com.galnezo.intellect.model.domain.LineChartInitBean;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.view.IBloodView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.sellavia.publicbase.utils.TimeUtils;
import com.inuker.bluetooth.library.search.SearchResult;
import com.quataro.sdk.resolve.NibpResolve;
import com.quataro.sdk.resolve.ResolveManager;
import com.vondear.rxtool.RxTool;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BloodPresenter extends BasePresenter {

    private IBloodView mView = null;
    private ResolveManager resolveManager = null;
    private BluetoothDevice mBluetoothDevice = null;
    /**
     * Wall-clock time in ms of the last upload that uploadBloodData accepted, also sent as its
     * timestamp. It starts at 0, so the first completed reading always passes the five-second
     * window.
     */
    private long mCurrentTime;

    /**
     * Registered under the "blood" key in initBluetooth. Bytes that arrive while resolveManager is
     * null are dropped: before initBluetooth creates it, or after release or closeResolveManager
     * clear it.
     */
    private OnReceiverCallback mOnReceiverCallback = new OnReceiverCallback() {
        @Override
        public void onReceiver(byte[] data) {
            if (resolveManager != null) {
                //执行数据解析
                resolveManager.pushData(data);
            }
        }
    };

    public BloodPresenter(IBloodView view) {
        this.mView = view;
    }

    /**
     * Nulling mView first makes any pending network, BLE or parser callback return without
     * touching the view. The "blood" listener is unregistered before the shared manager is
     * released.
     */
    @Override
    public void release() {
        mView = null;
        if (resolveManager != null) {
            resolveManager.close();
            resolveManager = null;
        }
        BLEBluetoothManagerEx.getDefault().unregistReciveListener("blood");
        BLEBluetoothManagerEx.getDefault().release();
    }

    /**
     * Stops parsing but leaves the BLE listener registered, so later data is dropped by the null
     * check in mOnReceiverCallback until initBluetooth creates a new parser.
     */
    public void closeResolveManager() {
        if (resolveManager != null) {
            resolveManager.close();
            resolveManager = null;
        }
    }

    /**
     * Releasing the shared manager first means nothing from an earlier configuration is carried
     * into this one. The UUIDs are set before the receive listener is registered. The parser and
     * its listener are created only when none exists, so calling this again keeps the current
     * parser.
     */
    public void initBluetooth() {
        BLEBluetoothManagerEx.getDefault().release();
        BLEBluetoothManagerEx.getDefault().initBluetoothClient();
        BLEBluetoothManagerEx.getDefault().setServiceUUID(IntellectConfig.UUID_BLUETOOTH_BLOOD_SERVICE);
        BLEBluetoothManagerEx.getDefault().setNotifyUUID(IntellectConfig.UUID_BLUETOOTH_BLOOD_NOTIFY);
        BLEBluetoothManagerEx.getDefault().setWriteUUID(IntellectConfig.UUID_BLUETOOTH_BLOOD_WRITE);
        BLEBluetoothManagerEx.getDefault().registReciveListener("blood", mOnReceiverCallback);
        BLEBluetoothManagerEx.getDefault().setConnectStatusListener(new BLEBluetoothManagerEx.IConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String mac, int status) {
                // 32: the device has been disconnected
                if (mView != null && status == 32) {
                    mView.onDisconnected();
                }
            }
        });
        if (resolveManager == null) {
            resolveManager = ResolveManager.getInstance(RxTool.getContext());
            resolveManager.setOnNibpResolveListener(new ResolveManager.OnNibpResolveListener() {
                @Override
                public void onNibpResolve(NibpResolve data) {
                    if (mView != null) {
                        // Parsed results are handed to mMainHandler so that receiveBloodValue runs
                        // on the main thread. mView is checked again inside the posted block
                        // because release can run between the post and its execution.
                        mMainHandler.post(() -> {
                            if (mView != null) {
                                mView.receiveBloodValue(data);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Posts userno and role id as JSON. A null body or null data is reported exactly like an HTTP
     * error, as (false, null). If building the request throws, the exception is printed and the
     * view gets no result.
     */
    public void queryBloodLastCheckTime() {
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();
        try {
            ApiService service = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    , jsonObject.toString());
            Call<BloodDataBean> loginInfoCall = service.getDataByTime(requestBody);
            loginInfoCall.enqueue(new Callback<BloodDataBean>() {

                @Override
                public void onResponse(Call<BloodDataBean> call, Response<BloodDataBean> response) {
                    if (mView == null) {
                        return;
                    }

                    if (response.isSuccessful()) {
                        BloodDataBean bloodDataBean = response.body();
                        if (bloodDataBean == null || bloodDataBean.getData() == null) {
                            mView.queryLastCheckTimeResult(false, null);
                        } else {
                            mView.queryLastCheckTimeResult(true, bloodDataBean);
                        }
                    } else {
                        mView.queryLastCheckTimeResult(false, null);
                    }
                }

                @Override
                public void onFailure(Call<BloodDataBean> call, Throwable t) {
                    t.printStackTrace();
                    if (mView != null) {
                        mView.queryLastCheckTimeResult(false, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests daily averages for seven days starting at the timestamp from
     * getBeforeSevenDayTimestamp. The view is called only after a successful response. The data
     * must hold at least four entries, and at least one entry must have both pressures above zero.
     * Otherwise, and on failure, the view receives nothing.
     */
    public void fetchRecentlySevenDayData() {
        ApiService service = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleId = IntellectDao.queryRoleId();
        long date = TimeUtils.getBeforeSevenDayTimestamp();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userno", loginInfo.getUserno());
            jsonObject.put("roleid", roleId);
            jsonObject.put("type", 3);
            jsonObject.put("startTime", date);
            jsonObject.put("day", 7);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    jsonObject.toString());
            Call<BloodAvgDataBean> stepDataCall = service.getAvgBp(requestBody);
            stepDataCall.enqueue(new Callback<BloodAvgDataBean>() {
                @Override
                public void onResponse(Call<BloodAvgDataBean> call, Response<BloodAvgDataBean> response) {
                    if (mView == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        BloodAvgDataBean bloodAvgDataBean = response.body();
                        if (bloodAvgDataBean != null && bloodAvgDataBean.getData() != null) {
                            List<BloodAvgDataBean.DataBean> dataBeans = bloodAvgDataBean.getData();
                            // For example, a response with 3 entries returns here and leaves the
                            // chart unchanged.
                            if (dataBeans.size() < 4) {
                                return;
                            }

                            // Looks for at least one day with a real reading. If every entry is
                            // 0/0, no chart is shown. Pressures come as strings and are parsed as
                            // floats.
                            boolean flag = false;
                            for (int i = 0; i < dataBeans.size(); i++) {
                                BloodAvgDataBean.DataBean itemData = dataBeans.get(i);
                                if (Float.parseFloat(itemData.getHighPressure()) > 0 && Float.parseFloat(itemData.getLowPressure()) > 0) {
                                    flag = true;
                                    break;
                                }
                            }

                            if (!flag) {
                                return;
                            }

                            // Three lists filled in the same order. The label at index i is the
                            // day of month of entry i's date timestamp. The same i becomes the
                            // Entry x value below, so labels and points line up. With 7 entries, x
                            // runs 0..6.
                            List<String> content = new ArrayList<>();
                            List<String> highPressure = new ArrayList<>();
                            List<String> lowPressure = new ArrayList<>();
                            for (int i = 0; i < dataBeans.size(); i++) {
                                BloodAvgDataBean.DataBean itemData = dataBeans.get(i);
                                content.add(TimeUtils.getDayOfMonth(Long.parseLong(itemData.getDate())));
                                highPressure.add(itemData.getHighPressure());
                                lowPressure.add(itemData.getLowPressure());
                            }

                            // Both values point at the last index. With 7 entries that is 6.
                            final int firstTextMainXVal = content.size() - 1;
                            final int firstTextSubXVal = content.size() - 1;
                            //高压
                            List<Entry> firstLineDatas = new ArrayList<>();
                            for (int i = 0; i < highPressure.size(); i++) {
                                float val = Float.parseFloat(highPressure.get(i));
                                firstLineDatas.add(new Entry(i, val));
                            }

                            // The systolic line ("收缩压") is built from the high-pressure values.
                            LineDataSet lineDataSet1 = LineChartHelper.getDefaultLineDataSet("收缩压", firstLineDatas,
                                    "#6A98F6");

                            //低压
                            List<Entry> secondLineDatas = new ArrayList<>();
                            for (int i = 0; i < lowPressure.size(); i++) {
                                float val = Float.parseFloat(lowPressure.get(i));
                                secondLineDatas.add(new Entry(i, val));
                            }
                            // The diastolic line ("舒张压") is built from the low-pressure values
                            // over the same x indexes.
                            LineDataSet lineDataSet2 = LineChartHelper.getDefaultLineDataSet("舒张压", secondLineDatas,
                                    "#42B689");

                            LineChartInitBean lineChartInitBean = new LineChartInitBean(firstTextMainXVal, 0,
                                    firstTextSubXVal, 0f, -1f, -1, content, lineDataSet1, lineDataSet2);
                            mView.fetchRecentlySevenDayData(lineChartInitBean);
                        }
                    }
                }

                // A network failure is only logged, and the view is not notified.
                @Override
                public void onFailure(Call<BloodAvgDataBean> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean checkSupported() {
        return BLEBluetoothManagerEx.getDefault().checkSupported();
    }

    public boolean checkEnable() {
        return BLEBluetoothManagerEx.getDefault().checkEnable();
    }

    public void gotoRequestEnableActivity(Fragment fragment) {
        BLEBluetoothManagerEx.getDefault().gotoRequestEnableActivity(fragment);
    }

    /**
     * Uses the address of the device stored by connect, so connect must have run before this.
     */
    public void disconnect() {
        BLEBluetoothManagerEx.getDefault().disConnection(mBluetoothDevice.getAddress());
    }

    public void searchDeviceList(String filterName) {
        if (mView == null) {
            return;
        }
        // Any running scan is stopped before the callback is replaced. The callback is installed
        // before startSearch, so start and finish events reach the current view.
        BLEBluetoothManagerEx.getDefault().stopLeScan();
        BLEBluetoothManagerEx.getDefault().setSearchCallback(new BLEBluetoothManagerEx.BluetoothSearchCallback() {
            @Override
            public void onResult(int what, List<SearchResult> foundDevices) {
                if (mView == null) {
                    return;
                }
                // 1: search started, 2: search finished
                switch (what) {
                    case IntellectConfig.STATE_BLUETOOTH_SEARCH_START:
                        mView.startBluetoothDiscover();
                        break;
                    case IntellectConfig.STATE_BLUETOOTH_SEARCH_FINISH:
                        mView.startBluetoothDiscoverFinish(foundDevices);
                        break;
                }
            }
        });
        BLEBluetoothManagerEx.getDefault().startSearch(filterName);
    }

    public void stopLeScan() {
        BLEBluetoothManagerEx.getDefault().stopLeScan();
    }

    /**
     * 连接指定的蓝牙设备
     */
    public void connect(BluetoothDevice device) {
        if (mView == null) {
            return;
        }
        // Stored before the attempt and kept even if the connection fails, so disconnect always
        // targets the last device passed here.
        this.mBluetoothDevice = device;
        BLEBluetoothManagerEx.getDefault().startConnect(device, new BaseBluetoothManager.ConnectBlueCallBack() {
            @Override
            public void onStartConnect() {
                if (mView == null) {
                    return;
                }
                mView.onStartConnect();
            }

            @Override
            public void onConnectSuccess(BluetoothDevice mBluetoothDevice, BluetoothSocket bluetoothSocket) {
                if (mView == null) {
                    return;
                }
                mView.onConnectSuccess(mBluetoothDevice);
            }

            @Override
            public void onConnectFail(BluetoothDevice mBluetoothDevice, String errorMsg) {
                if (mView == null) {
                    return;
                }
                mView.onConnectFail(mBluetoothDevice, errorMsg);
            }
        });
    }

    /**
     * Acts only when the reading's type is "测量完成" (measurement complete). Intermediate results are
     * ignored. Systolic goes out as bloodPressure and diastolic as lowPressure.
     */
    public void uploadBloodData(NibpResolve resolve) {
        int sbp = resolve.getSbp();
        int dbp = resolve.getDbp();
        int hr = resolve.getPulse();
        if ("测量完成".equals(resolve.getType())) {
            long current = System.currentTimeMillis();
            // Drops a completion that arrives within 5000 ms of the last accepted one. For
            // example, with the last at t=10000, a reading at 13000 is skipped (3000 < 5000) and
            // one at 16000 is uploaded.
            if (current - mCurrentTime < 1000*5) {
                return;
            }

            // Updated before the request is sent, so the five-second window restarts even if the
            // upload later fails.
            mCurrentTime = current;
            LoginInfo loginInfo = IntellectConfig.getLoginInfo();
            int roleId = IntellectDao.queryRoleId();
            try {
                ApiService service = RetrofitManager.getDefault().getRetrofit()
                        .create(ApiService.class);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userno", loginInfo.getUserno());
                jsonObject.put("lowPressure", dbp);
                jsonObject.put("bloodPressure", sbp);
                jsonObject.put("pulse", hr);
                jsonObject.put("timestamp", mCurrentTime);
                jsonObject.put("roleid", roleId);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                        , jsonObject.toString());
                Call<String> loginInfoCall = service.insertBp(requestBody);
                // The response body is only printed and failures are ignored, so the view is never
                // told whether the upload succeeded.
                loginInfoCall.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            System.out.println(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
