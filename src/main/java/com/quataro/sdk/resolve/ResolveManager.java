/*
 * Singleton facade that feeds raw device bytes into a ResolveFactory and hands decoded results to
 * listeners, one per device type. getInstance creates the manager, which starts ProtocolService,
 * then registers a broadcast receiver for ACTION_PROTOCOL_DATA_RESOLVED and creates the factory.
 * pushData forwards bytes to the factory, and the factory's resolved-frame broadcasts come back to
 * onReceive. onReceive switches on the frame's device id, loads the matching reusable resolver
 * object and calls its listener; SpO2 frames are further split by command id. All state, including
 * listeners and resolvers, lives in static fields, so every caller of getInstance shares it.
 */
package com.quataro.sdk.resolve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

public class ResolveManager {
    private static final String TAG = "cjw_ResolveManager";
    private static ResolveManager resolveManager = null;
    /**
     * Application context set by the constructor; initReceiver, pushData and close use it, so the
     * constructor must run first, which getInstance ensures.
     */
    private static Context context = null;
    private static ResolveModel resolveModel = null;
    private static EcgResolve ecgResolve = new EcgResolve();
    private static BgmResolve bgmResolve = new BgmResolve();
    private static WeighResolve weighResolve = new WeighResolve();
    private static Spo2PackageHRV spo2PackageHRV = new Spo2PackageHRV();
    private static Spo2PackageWave spo2PackageWave = new Spo2PackageWave();
    private static Spo2PackageData spo2PackageData = new Spo2PackageData();
    private static NibpResolve nibpResolve = new NibpResolve();
    private static IrtResolve irtResolve = new IrtResolve();
    /**
     * Most recent SpO2 wave frame; a later SpO2 data frame takes the top bit of its pulse rate
     * from it.
     */
    private static ResolveModel lastSpo2Wave = null;
    private static OnEcgResolveListener onEcgResolveListener;
    private static OnNibpResolveListener onNibpResolveListener;
    private static OnBgmResolveListener onBgmResolveListener;
    private static OnSpo2ResolveListener onSpo2ResolveListener;
    private static OnWeighResolveListener onWeighResolveListener;
    private static OnIrtResolveListener onIrtResolveListener;

    private static ResolveFactory resolveFactory = null;

    private ResolveManager(Context context) {
        // Writes the static field through this; the application context outlives any activity that
        // was passed in.
        this.context = context.getApplicationContext();
        Intent service = new Intent(context, ProtocolService.class);
        context.startService(service);
    }

    public static ResolveManager getInstance(Context context) {
        if (null == resolveManager) {
            resolveManager = new ResolveManager(context);
        }
        // Runs on every getInstance call, not only the first, and registers broadcastReceiver with
        // the same filter each time.
        initReceiver();
        if (null == resolveFactory) {
            // Created once and reused until close sets it to null.
            resolveFactory = new ResolveFactory(context.getApplicationContext());
        }
        return resolveManager;
    }

    /**
     * 注册广播接收
     */
    private static void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ResolveFactory.ACTION_PROTOCOL_DATA_RESOLVED);// 解析后的数据广播
        // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app reach it, matching the package-limited intents ResolveFactory
        // sends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, filter);
        }
    }

    /**
     * 解析后的数据广播接收
     */
    static BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ResolveFactory.ACTION_PROTOCOL_DATA_RESOLVED)) {
                // Read with the action string as the key, which matches how ResolveFactory puts
                // the extra.
                resolveModel =  intent.getParcelableExtra(ResolveFactory.ACTION_PROTOCOL_DATA_RESOLVED);
                if (null == resolveModel) {
                    return;
                }
                Log.i(TAG, "onReceive: SDK收到广播" + resolveModel.deviceId);
                // Device ids not listed here are ignored.
                switch (resolveModel.deviceId) {
                    case BluetoothCMD.IRT_ID://温度设备
                        Log.i(TAG, "onReceive: SDK解析温度数据");
                        // A resolver is loaded only when its listener is set; without a listener
                        // the frame is dropped.
                        if (null != onIrtResolveListener) {
                            irtResolve.loadData(resolveModel);
                            // The same resolver object is passed for every frame, so a listener
                            // that keeps it sees its fields change when the next frame is loaded.
                            onIrtResolveListener.onIrtResolve(irtResolve);
                            Log.i(TAG, "onReceive: 温度数据成功");
                        }
                        break;
                    case BluetoothCMD.NIBP_ID://普通血压设备
                        Log.i(TAG, "onReceive: SDK解析血压数据");
                        if (null != onNibpResolveListener) {
                            nibpResolve.loadData(resolveModel);
                            onNibpResolveListener.onNibpResolve(nibpResolve);
                            Log.i(TAG, "onReceive: 血压数据成功");
                        }
                        break;
                    case BluetoothCMD.BMI_ID://普通体重设备
                        Log.i(TAG, "onReceive: SDK解析体重数据");
                        if (null != onWeighResolveListener) {
                            weighResolve.loadData(resolveModel);
                            onWeighResolveListener.onWeighResolve(weighResolve);
                            Log.i(TAG, "onReceive: 体重数据成功");
                        }
                        break;
                    case BluetoothCMD.ECG_ID://普通心电设备
                        Log.i(TAG, "onReceive: SDK解析心电数据");
                        if (null != onEcgResolveListener) {
                            ecgResolve.loadData(resolveModel);
                            onEcgResolveListener.onEcgResolve(ecgResolve);
                            Log.i(TAG, "onReceive: 心电数据成功");
                        }
                        break;
                    case BluetoothCMD.BGM_ID://普通血糖/血酮设备
                        if (null != onBgmResolveListener) {
                            bgmResolve.loadData(resolveModel);
                            onBgmResolveListener.onBgmResolve(bgmResolve);
                        }
                        break;
                    case BluetoothCMD.SPO2_ID://普通血氧设备
                        Log.i(TAG, "onReceive: SDK解析血氧数据");
                        if (null != onSpo2ResolveListener) {
                            // Each SpO2 callback fills exactly one of its three arguments and
                            // passes null for the other two.
                            switch (resolveModel.cmdId) {
                                case BluetoothCMD.SPO2_DEVICE_DATA_INFO:
                                    Log.i(TAG, "onReceive: 血氧数据开始");
                                    spo2PackageData.loadData(resolveModel, lastSpo2Wave);
                                    onSpo2ResolveListener.onSpo2Resolve(spo2PackageData, null, null);
                                    Log.i(TAG, "onReceive: 血氧数据成功");
                                    break;
                                case BluetoothCMD.SPO2_DEVICE_DATA_WAVE:
                                    spo2PackageWave.loadData(resolveModel);
                                    // Stored only on this path, so it is updated only while an
                                    // SpO2 listener is set.
                                    lastSpo2Wave = resolveModel;
                                    onSpo2ResolveListener.onSpo2Resolve(null, spo2PackageWave, null);
                                    break;
                                case BluetoothCMD.SPO2_DEVICE_DATA_HRV:
                                    spo2PackageHRV.loadData(resolveModel);
                                    onSpo2ResolveListener.onSpo2Resolve(null, null, spo2PackageHRV);
                                    break;
                            }

                        }
                        break;
                }
            }
        }
    };

    /**
     * 解析数据
     */
    public void pushData(byte... data) {
        if (null == resolveFactory) {
            // Recreates the factory after close, using the stored application context.
            resolveFactory = new ResolveFactory(context);
        }
        resolveFactory.pushData(data);
    }

    /**
     * 清除各个解析类中的数据
     */
    public void clear() {
        // Fresh objects drop earlier results; references a listener kept still point to the old
        // objects.
        ecgResolve = new EcgResolve();
        bgmResolve = new BgmResolve();
        weighResolve = new WeighResolve();
        spo2PackageHRV = new Spo2PackageHRV();
        spo2PackageWave = new Spo2PackageWave();
        spo2PackageData = new Spo2PackageData();
        nibpResolve = new NibpResolve();
        irtResolve = new IrtResolve();
    }

    /**
     * 关闭解析服务
     */
    public void close() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught so close can be called more than once.
            context.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "close: receiver not registered", ex);
        }
        try {
            // Stops the factory's analysis thread and clears its buffer; a later pushData creates
            // a new factory.
            resolveFactory.close();
            resolveFactory = null;
            Log.i(TAG, "onReceive: 关闭SDK");
        } catch (Exception ex) {
            Log.e(TAG, "close: failed to close resolve factory", ex);
        }
    }

    /**
     * 心电监听
     */
    public void setOnEcgResolveListener(OnEcgResolveListener onEcgResolveListener) {
        // Listener fields are static, so setting one here replaces it for every holder of the
        // manager.
        this.onEcgResolveListener = onEcgResolveListener;
    }

    /**
     * 血压监听
     */
    public void setOnNibpResolveListener(OnNibpResolveListener onNibpResolveListener) {
        this.onNibpResolveListener = onNibpResolveListener;
    }

    /**
     * 血糖监听
     */
    public void setOnBgmResolveListener(OnBgmResolveListener onBgmResolveListener) {
        this.onBgmResolveListener = onBgmResolveListener;
    }

    /**
     * 血氧监听
     */
    public void setOnSpo2ResolveListener(OnSpo2ResolveListener onSpo2ResolveListener) {
        this.onSpo2ResolveListener = onSpo2ResolveListener;
    }

    /**
     * 体重监听
     */
    public void setOnWeighResolveListener(OnWeighResolveListener onWeighResolveListener) {
        this.onWeighResolveListener = onWeighResolveListener;
    }

    /**
     * 温度监听
     */
    public void setOnIrtResolveListener(OnIrtResolveListener onIrtResolveListener) {
        this.onIrtResolveListener = onIrtResolveListener;
    }

    /**
     * 心电数据解析响应接口
     */
    public interface OnEcgResolveListener {
        public void onEcgResolve(EcgResolve ecgResolve);
    }

    /**
     * 血压数据解析响应接口
     */
    public interface OnNibpResolveListener {
        public void onNibpResolve(NibpResolve nibpResolve);
    }

    /**
     * 血糖数据解析响应接口
     */
    public interface OnBgmResolveListener {
        public void onBgmResolve(BgmResolve bgmResolve);
    }

    /**
     * 血氧数据解析响应接口
     */
    public interface OnSpo2ResolveListener {
        /**
         * Called with exactly one non-null argument per frame, chosen by the SpO2 command id.
         */
        public void onSpo2Resolve(Spo2PackageData spo2PackageData, Spo2PackageWave spo2PackageWave, Spo2PackageHRV spo2PackageHRV);
    }

    /**
     * 体重数据解析响应接口
     */
    public interface OnWeighResolveListener {
        public void onWeighResolve(WeighResolve weighResolve);
    }

    /**
     * 体温数据解析响应接口
     */
    public interface OnIrtResolveListener {
        public void onIrtResolve(IrtResolve irtResolve);
    }

}
