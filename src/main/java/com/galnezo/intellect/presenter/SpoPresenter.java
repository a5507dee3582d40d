/*
 * Drives a blood-oxygen screen by configuring the shared BLEBluetoothManagerEx from getDefault()
 * with the SPO2 service, notify and write UUIDs, scanning for and connecting to a device, and
 * feeding each notified byte array into a ResolveManager. The resolver's parsed data, wave and HRV
 * packages are posted back to the ISpoView. Separately it fetches the newest stored reading and
 * uploads valid readings through Retrofit, at most one upload per five seconds. initBluetooth must
 * run before scanning and connecting so the receive listener and resolver exist. release clears
 * the view and resolver and releases the Bluetooth manager, after which callbacks that check mView
 * stop reaching the view.
 */
package com.galnezo.intellect.presenter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.v4.app.Fragment;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.bluetooth.BLEBluetoothManagerEx;
import com.galnezo.intellect.bluetooth.BaseBluetoothManager;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.listener.OnReceiverCallback;
import com.galnezo.intellect.model.ApiService;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.SpoDataBean;
import com.galnezo.intellect.view.ISpoView;
import com.sellavia.publicbase.manager.RetrofitManager;
import com.inuker.bluetooth.library.search.SearchResult;
import com.quataro.sdk.resolve.ResolveManager;
import com.quataro.sdk.resolve.Spo2PackageData;
import com.quataro.sdk.resolve.Spo2PackageHRV;
import com.quataro.sdk.resolve.Spo2PackageWave;
import com.vondear.rxtool.RxTool;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 血氧
 */
public class SpoPresenter extends BasePresenter {

    /**
     * View that receives results; release sets it to null, and every callback that uses it checks
     * it first.
     */
    private ISpoView mView;
    /**
     * Parses the raw notification stream; created lazily by initBluetooth and cleared by release
     * or closeResolveManager, and while it is null the receiver below drops incoming bytes.
     */
    private ResolveManager resolveManager = null;
    /**
     * Device last passed to connect; disconnect reads its address from here, so connect has to
     * have run before disconnect.
     */
    private BluetoothDevice mBluetoothDevice = null;

    /**
     * Registered under the key "spo2" in initBluetooth and removed under the same key in release;
     * the null check discards data that arrives after the resolver has been closed.
     */
    private OnReceiverCallback mOnReceiverCallback = new OnReceiverCallback() {
        @Override
        public void onReceiver(byte[] value) {
            if (resolveManager != null) {
                resolveManager.pushData(value);
            }
        }
    };

    /**
     * Time in milliseconds of the last accepted upload; starting at 0 lets the first valid reading
     * pass the five-second throttle.
     */
    private long mCurrentTime = 0;

    public SpoPresenter(ISpoView view) {
        mView = view;
    }

    /**
     * Drops the view first so pending callbacks stop reaching it, then closes the resolver,
     * unregisters the "spo2" receiver and releases the shared manager; initBluetooth has to be
     * called again before this presenter is reused for Bluetooth.
     */
    @Override
    public void release() {
        mView = null;
        if (resolveManager != null) {
            resolveManager.close();
            resolveManager = null;
        }
        BLEBluetoothManagerEx.getDefault().unregistReciveListener("spo2");
        BLEBluetoothManagerEx.getDefault().release();
    }

    /**
     * 释放Manager
     */
    public void closeResolveManager() {
        // Unlike release, this keeps the view and the Bluetooth listener; the receiver then
        // discards incoming data until initBluetooth creates a new resolver.
        if (resolveManager != null) {
            resolveManager.close();
            resolveManager = null;
        }
    }

    /**
     * Starts by releasing and re-initialising the shared client, then applies the SPO2 UUIDs, the
     * "spo2" receiver and a connection status listener to it.
     */
    public void initBluetooth() {
        BLEBluetoothManagerEx.getDefault().release();
        BLEBluetoothManagerEx.getDefault().initBluetoothClient();
        BLEBluetoothManagerEx.getDefault().setServiceUUID(IntellectConfig.UUID_BLUETOOTH_SPO2_SERVICE);
        BLEBluetoothManagerEx.getDefault().setNotifyUUID(IntellectConfig.UUID_BLUETOOTH_SPO2_NOTIFY);
        BLEBluetoothManagerEx.getDefault().setWriteUUID(IntellectConfig.UUID_BLUETOOTH_SPO2_WRITE);
        BLEBluetoothManagerEx.getDefault().registReciveListener("spo2", mOnReceiverCallback);
        BLEBluetoothManagerEx.getDefault().setConnectStatusListener(new BLEBluetoothManagerEx.IConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String macAddress, int status) {
                // Only status 32 is forwarded to the view; every other status change is ignored.
                if (mView != null) {
                    // 32: 设备已断开
                    if (status == 32) {
                        mView.onDisconnected();
                    }
                }
            }
        });

        // A resolver left from an earlier call is kept together with the listener it already has,
        // so repeated calls do not replace it.
        if (null == resolveManager) {
            resolveManager = ResolveManager.getInstance(RxTool.getContext());
            resolveManager.setOnSpo2ResolveListener(new ResolveManager.OnSpo2ResolveListener() {

                @Override
                public void onSpo2Resolve(Spo2PackageData data, Spo2PackageWave wave, Spo2PackageHRV hrv) {
                    if (mView != null) {
                        // The update is posted through mMainHandler, and mView is checked again
                        // inside the posted task because release may run between posting and
                        // running.
                        mMainHandler.post(() -> {
                            if (mView != null) {
                                mView.receiveSpoValue(data, wave, hrv);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 判断是否支持蓝牙
     */
    public boolean checkSupported() {
        return BLEBluetoothManagerEx.getDefault().checkSupported();
    }

    /**
     * 判断蓝牙是否开启
     */
    public boolean checkEnable() {
        return BLEBluetoothManagerEx.getDefault().checkEnable();
    }

    public void gotoRequestEnableActivity(Fragment fragment) {
        BLEBluetoothManagerEx.getDefault().gotoRequestEnableActivity(fragment);
    }

    public void disconnect() {
        // Precondition: connect has already run, since the address comes from the device it
        // stored.
        BLEBluetoothManagerEx.getDefault().disConnection(mBluetoothDevice.getAddress());
    }

    public void searchDeviceList(String deviceName) {
        if (mView == null) {
            return;
        }
        // Stops any running scan, installs a callback that maps the start and finish flags to the
        // view, then starts a new search with deviceName.
        BLEBluetoothManagerEx.getDefault().stopLeScan();
        BLEBluetoothManagerEx.getDefault().setSearchCallback(new BLEBluetoothManagerEx.BluetoothSearchCallback() {
            @Override
            public void onResult(int flag, List<SearchResult> devices) {
                if (mView == null) {
                    return;
                }
                // 1: 开始扫描, 2: 扫描结束
                switch (flag) {
                    case IntellectConfig.STATE_BLUETOOTH_SEARCH_START:
                        mView.startBluetoothDiscover();
                        break;
                    case IntellectConfig.STATE_BLUETOOTH_SEARCH_FINISH:
                        mView.startBluetoothDiscoverFinish(devices);
                        break;
                }
            }
        });
        BLEBluetoothManagerEx.getDefault().startSearch(deviceName);
    }

    public void stopLeScan() {
        BLEBluetoothManagerEx.getDefault().stopLeScan();
    }

    public void connect(BluetoothDevice device) {
        if (mView == null) {
            return;
        }
        // The device is stored before connecting, so disconnect can target it even if the
        // connection attempt fails.
        this.mBluetoothDevice = device;
        BLEBluetoothManagerEx.getDefault().startConnect(device, new BaseBluetoothManager.ConnectBlueCallBack() {
            @Override
            public void onStartConnect() {
                if (mView != null) {
                    mView.onStartConnect();
                }
            }

            @Override
            public void onConnectSuccess(BluetoothDevice device, BluetoothSocket socket) {
                // Only the device is passed on to the view; the socket argument is not used.
                if (mView != null) {
                    mView.onConnectSuccess(device);
                }
            }

            @Override
            public void onConnectFail(BluetoothDevice device, String errorMessage) {
                if (mView != null) {
                    mView.onConnectFail(device, errorMessage);
                }
            }
        });
    }

    /**
     * 获取上一次数据
     */
    public void fetchLastTimeData() {
        // Posts userno and roleid as a JSON body to getNewest. The view gets the bean only when
        // the HTTP call succeeds and its data is non-null, and null otherwise, including on
        // network failure. If building the request throws, the exception is printed and the view
        // gets no result.
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleid = IntellectDao.queryRoleId();
        try {
            ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            JSONObject param = new JSONObject();
            param.put("userno", loginInfo.getUserno());
            param.put("roleid", roleid);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param.toString());
            apiService.getNewest(body).enqueue(new Callback<SpoDataBean>() {
                @Override
                public void onResponse(Call<SpoDataBean> call, Response<SpoDataBean> response) {
                    if (mView == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        System.out.println(response.body());
                        SpoDataBean spoDataBean = response.body();
                        if (spoDataBean == null ||  spoDataBean.getData() == null) {
                            mView.queryLastTimeDataResult(null);
                        } else {
                            mView.queryLastTimeDataResult(spoDataBean);
                        }
                    } else {
                        mView.queryLastTimeDataResult(null);
                    }
                }

                @Override
                public void onFailure(Call<SpoDataBean> call, Throwable t) {
                    t.printStackTrace();
                    if (mView != null) {
                        mView.queryLastTimeDataResult(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传血氧数据
     */
    public void uploadSpoData(Spo2PackageData data) {
        // Readings of 127 for oxygen or pulse become 0, and any zero value cancels the upload; for
        // example, box 98 with pulse 127 gives pulse 0, so nothing is sent.
        int bo = data.getBox();
        int pulse = data.getPulse();
        float temper = data.getTemperature();
        if (bo == 127) {
            bo = 0;
        }
        if (pulse == 127) {
            pulse = 0;
        }
        if (bo == 0 || pulse == 0) {
            return;
        }
        // Throttle: a reading within 5000 ms of the last accepted one is dropped; for example,
        // last at 10000 and now 14999 gives 4999, so it returns.
        long time = System.currentTimeMillis();
        if (time - mCurrentTime < 5000) {
            return;
        }
        // Updated before the request is sent, so a failed upload still starts a new five-second
        // window.
        mCurrentTime = time;

        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        int roleid = IntellectDao.queryRoleId();
        try {
            ApiService apiService = RetrofitManager.getDefault().getRetrofit().create(ApiService.class);
            JSONObject param = new JSONObject();
            param.put("userno", loginInfo.getUserno());
            param.put("bloodOxygen", bo);
            param.put("plus", pulse);
            param.put("temperature", temper);
            // Sends the throttle time just stored, so the timestamp is the moment this reading was
            // accepted.
            param.put("timestamp", mCurrentTime);
            param.put("roleid", roleid);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());
            // A successful body is only printed, and failures are ignored; the view is told about
            // neither outcome.
            apiService.insertBo(body).enqueue(new Callback<String>() {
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
