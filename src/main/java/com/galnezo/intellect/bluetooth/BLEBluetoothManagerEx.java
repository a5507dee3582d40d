/*
 * Wraps one shared BLE client so callers can search for devices, connect, receive notifications
 * and queue writes. initBluetoothClient must run before startSearch or startConnect, since both
 * use mClient directly, and release clears it again. The service, notify and write UUID strings
 * must be set before connecting or sending. startConnect records the device in BluetoothDevicePool
 * and registers the status listener. On success, dispatchConnectSuccess subscribes to the notify
 * characteristic and passes incoming bytes to every receiver in ReceiverRequestQueue. Results to
 * callers are posted through mHandler to the main thread, and release drains the pool to
 * disconnect every recorded device.
 */
package com.galnezo.intellect.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.listener.OnReceiverCallback;
import com.galnezo.intellect.request.ReceiverRequestQueue;
import com.quataro.sdk.resolve.BytesUtil;
import com.galnezo.intellect.util.ThreadPoolUtils;
import com.sellavia.publicbase.utils.LogUtils;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.vondear.rxtool.RxTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * BLE manager: searching, connecting, and sending / receiving data.
 */
public class BLEBluetoothManagerEx extends BaseBluetoothManager {

    /**
     * Volatile so that the double-checked locking in getDefault lets other threads see a fully
     * constructed instance.
     */
    private static volatile BLEBluetoothManagerEx mInstance;

    /**
     * Lazy singleton: the lock is taken only while no instance exists yet.
     */
    public static BLEBluetoothManagerEx getDefault() {
        if (mInstance == null) {
            synchronized (BLEBluetoothManagerEx.class) {
                if (mInstance == null) {
                    mInstance = new BLEBluetoothManagerEx();
                }
            }
        }
        return mInstance;
    }

    private BLEBluetoothManagerEx() {
    }

    /**
     * Created by initBluetoothClient and set back to null by release; sendData reads it again when
     * each write runs.
     */
    private BluetoothClient mClient = null;
    
    public interface IConnectStatusListener {
        void onConnectStatusChanged(String mac, int status);
    }

    /**
     * Must hold standard UUID text before dispatchConnectSuccess or sendData run, because
     * UUID.fromString throws IllegalArgumentException on anything else.
     */
    private String mServiceUUID = "", mNotifyUUID = "", mWriteUUID = "";

    public void setServiceUUID(String mServiceUUID) {
        this.mServiceUUID = mServiceUUID;
    }

    public void setNotifyUUID(String mNotifyUUID) {
        this.mNotifyUUID = mNotifyUUID;
    }

    public void setWriteUUID(String mWriteUUID) {
        this.mWriteUUID = mWriteUUID;
    }
    
    /**
     * Bound to the main looper, so connect, write and receive results reach callers on the UI
     * thread; release removes its pending posts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by startSearch and cleared by the stop and cancel callbacks or a cache hit, so
     * overlapping searches are dropped.
     */
    private boolean mScanning;// whether a search is running
    /**
     * The same list object is handed to search callbacks, so a caller holding it sees it emptied
     * when the next search clears it.
     */
    private List<SearchResult> mBluetoothDevices = new ArrayList<>();// devices found by the search
    private ReceiverRequestQueue mReceiverRequestQueue = new ReceiverRequestQueue();// dispatches received data
    
    private BluetoothSearchCallback mBluetoothSearchCallback = null;// search result callback
    private ConnectBlueCallBack mConnectCallback;// connect callback
    private IConnectStatusListener mConnectStatusListener;// connect status listener
    
    // bond state listener
    private BluetoothBondListener mBluetoothBondListener = new BluetoothBondListener() {
        @Override
        public void onBondStateChanged(String mac, int bondState) {
            LogUtils.d(TAG, "onBondStateChanged: " + mac + " bondState:" + bondState);
        }
    };

    /**
     * Creates the client only once but registers the bond listener on every call.
     */
    public void initBluetoothClient() {
        if (mClient == null) {
            mClient = new BluetoothClient(RxTool.getContext());
        }
        mClient.registerBluetoothBondListener(mBluetoothBondListener);
    }
    
    /**
     * Sets the search result callback.
     *
     * @param mBluetoothSearchCallback
     */
    public void setSearchCallback(BluetoothSearchCallback mBluetoothSearchCallback) {
        this.mBluetoothSearchCallback = mBluetoothSearchCallback;
    }

    /**
     * Stops the running search.
     */
    public void stopLeScan() {
        if (mClient != null) {
            mClient.stopSearch();
        }
    }

    /**
     * Searches for BLE devices. Result codes: 1 searching, 2 finished, 3 canceled.
     *
     * @param deviceName name of the device to look for
     */
    public void startSearch(String deviceName) {
        // A call made while a search runs returns silently without any callback.
        if (mScanning) return;
        mScanning = true;
        if (mBluetoothSearchCallback != null) {
            mBluetoothSearchCallback.onResult(IntellectConfig.STATE_BLUETOOTH_SEARCH_START, null);
        }
        // Cache check: for example, asking for "Dev" after an earlier search found a device named
        // "Dev" reports FINISH with the old list and does not scan.
        if (!TextUtils.isEmpty(deviceName) && mBluetoothDevices != null) {
            // the wanted device was already found by an earlier search
            for (SearchResult result : mBluetoothDevices) {
                if (deviceName.equals(result.device.getName())) {
                    LogUtils.d(TAG, "startSearch mBluetoothDevices -> " + deviceName);
                    mScanning = false;
                    stopLeScan();
                    if (mBluetoothSearchCallback != null) {
                        mBluetoothSearchCallback.onResult(IntellectConfig.STATE_BLUETOOTH_SEARCH_FINISH, mBluetoothDevices);
                    }
                    return;
                }
            }
            // Only reached when a name was given and not found; an unnamed search keeps the list
            // until onSearchStarted clears it.
            mBluetoothDevices.clear();
        }
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(IntellectConfig.SCAN_TIME)
                .build();

        // Throws if initBluetoothClient has not run, since mClient is still null.
        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                // Clears results again so devices from an earlier search never mix with this one.
                mBluetoothDevices.clear();
                if (mBluetoothSearchCallback != null) {
                    mBluetoothSearchCallback.onResult(IntellectConfig.STATE_BLUETOOTH_SEARCH_START, null);
                }
                Log.i(TAG, "onSearchStarted: \u84dd\u7259\u641c\u7d22\u5f00\u59cb");
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                // Duplicate detection relies on SearchResult.equals; a device reported twice is
                // stored once.
                if (!mBluetoothDevices.contains(device)) {
                    mBluetoothDevices.add(device);
                }
            }

            @Override
            public void onSearchStopped() {
                // The list reported here holds every device collected since onSearchStarted.
                if (mBluetoothSearchCallback != null) {
                    mBluetoothSearchCallback.onResult(IntellectConfig.STATE_BLUETOOTH_SEARCH_FINISH, mBluetoothDevices);
                }
                Log.i(TAG, "onSearchStopped: \u84dd\u7259\u641c\u7d22\u7ed3\u675f");
                // Reset only after the callback returns, so a startSearch made from inside the
                // FINISH callback is ignored.
                mScanning = false;
            }

            @Override
            public void onSearchCanceled() {
                if (mBluetoothSearchCallback != null) {
                    mBluetoothSearchCallback.onResult(IntellectConfig.STATE_BLUETOOTH_SEARCH_CANCEL, mBluetoothDevices);
                }
                Log.i(TAG, "onSearchStopped: \u84dd\u7259\u641c\u7d22\u53d6\u6d88");
                mScanning = false;
            }
        });
    }

    /**
     * Stops searching, drops pending main-thread posts, then disconnects each pooled device until
     * take returns null; afterwards initBluetoothClient must run again.
     */
    public void release(){
        stopLeScan();
        mHandler.removeCallbacksAndMessages(null);
        while (true) {
            BluetoothDevice device = BluetoothDevicePool.getInstance().take();
            if (device == null) {
                break;
            }
            String address = device.getAddress();
            // Each disconnect also posts a false Boolean on EventBus, so releasing two devices
            // posts two events.
            disConnection(address);
            if (mClient != null) {
                mClient.unregisterConnectStatusListener(address, mBleConnectStatusListener);
            }
        }
        if (mClient != null) {
            mClient.unregisterBluetoothBondListener(mBluetoothBondListener);
        }
        mClient = null;
    }

    /**
     * Tries to connect to a Bluetooth device.
     *
     * @param device               device to connect to
     * @param mConnectBlueCallBack connect callback
     */
    public void startConnect(final BluetoothDevice device,
                             ConnectBlueCallBack mConnectBlueCallBack) {
        // A null device ends the call without invoking the connect callback.
        if (null == device) {
            LogUtils.e(TAG, "startConnect -> device null;");
            return;
        }

        // Replaces any earlier callback, so only the most recent connect attempt's callback gets
        // success or failure.
        this.mConnectCallback = mConnectBlueCallBack;
        // Both connecting and service discovery get three retries, each with the configured
        // timeout.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(IntellectConfig.CONNECTION_TIME_OUT)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(IntellectConfig.CONNECTION_TIME_OUT)
                .build();

        if (mConnectCallback != null) {
            mConnectCallback.onStartConnect();
        }

        // Recorded so release can later disconnect it; put skips devices already in the pool.
        BluetoothDevicePool.getInstance().put(device);

        // The status listener is registered per address.
        mClient.registerConnectStatusListener(device.getAddress(), mBleConnectStatusListener);
        mClient.connect(device.getAddress(), options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                // 0 means success, everything else is a failure
                switch (code) {
                    case 0:
                        dispatchConnectSuccess(device);
                        break;
                    // Codes -1 and -7 are handled exactly like the default branch; every nonzero
                    // code ends in connectFail.
                    case -1:
                        connectFail();
                        break;
                    case -7:
                        connectFail();
                        break;
                    default:
                        connectFail();
                        break;
                }
            }
        });
    }

    private void dispatchConnectSuccess(BluetoothDevice device){
        // Parsed here, after the connection is up, so invalid UUID text throws inside the connect
        // response.
        UUID sev_uuid = UUID.fromString(mServiceUUID);
        UUID rec_uuid = UUID.fromString(mNotifyUUID);

        mClient.notify(device.getAddress(), sev_uuid, rec_uuid, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, final byte[] value) {
                if (mReceiverRequestQueue != null) {
                    HashMap<String, OnReceiverCallback> map = mReceiverRequestQueue.getMap();
                    // Keys are not compared with the notifying device, so every registered
                    // callback receives each notification from any connected device.
                    for (String mac : map.keySet()) {
                        final OnReceiverCallback onReceiverCallback = map.get(mac);
                        if (onReceiverCallback == null) continue;
                        // Each callback gets its own post on the main thread, but all of them
                        // share the same value array.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onReceiverCallback.onReceiver(value);
                            }
                        });
                    }
                }
            }

            @Override
            public void onResponse(int code) {
                // The subscription result is reported through mWriteCallback, read when the post
                // runs, so it reaches whichever callback the latest sendData stored.
                if (code == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWriteCallback != null) {
                                mWriteCallback.onFinish(IntellectConfig.STATE_BLUETOOTH_WRITE_SUCCESS);
                            }
                        }
                    });
                    LogUtils.d(TAG, "Send data success!");
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mWriteCallback != null) {
                                mWriteCallback.onFinish(IntellectConfig.STATE_BLUETOOTH_WRITE_FAIL);
                            }
                        }
                    });
                    LogUtils.d(TAG, "Send data failed!");
                }
            }
        });

        // Success is reported right after the notify subscription is requested, before its
        // onResponse arrives.
        connSuccess(device);
    }

    /**
     * Sets a listener for connect status changes.
     * @param connectStatusListener listener
     */
    public void setConnectStatusListener(IConnectStatusListener connectStatusListener) {
        this.mConnectStatusListener = connectStatusListener;
    }

    /**
     * Checks whether the device is connected.
     *
     * @param macAddress MAC address of the device
     * @return true if connected
     */
    public boolean isConnect(String macAddress) {
        // Returns false without an initialized client or with an empty address; otherwise it
        // compares the client's status for that address with 2.
        return mClient != null && !TextUtils.isEmpty(macAddress)
                && mClient.getConnectStatus(macAddress) == 2;
    }
    
    /**
     * Failures carry a null device and a fixed message to the latest connect callback.
     */
    private void connectFail() {
        if (mConnectCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mConnectCallback.onConnectFail(null, "connect fail");
                }
            });
        }
    }

    /**
     * Disconnects the device.
     *
     * @param mac
     */
    public void disConnection(String mac) {
        if (mClient != null && !TextUtils.isEmpty(mac)) {
            mClient.disconnect(mac);
        }
        // The EventBus event is posted even when nothing was disconnected, because the client was
        // null or the address empty.
        EventBus.getDefault().post(new Boolean(false));
    }

    /**
     * Registers a data receive listener.
     *
     * @param mac                key of the listener
     * @param onReceiverCallback data receive callback
     */
    public void registReciveListener(String mac, OnReceiverCallback
            onReceiverCallback) {
        // Keyed by mac, and onNotify dispatches to every entry in this queue.
        mReceiverRequestQueue.set(mac, onReceiverCallback);
    }

    /**
     * Unregisters a data receive listener.
     *
     * @param mac
     */
    public void unregistReciveListener(String mac) {
        mReceiverRequestQueue.removeRequest(mac);
    }
    
    /**
     * Connect status listener; 16 is connected, 32 is disconnected.
     */
    private BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // The raw status is forwarded first, then only 16 and 32 are logged.
            if (mConnectStatusListener != null) {
                mConnectStatusListener.onConnectStatusChanged(mac, status);
            }
            if (status == 16) {
                LogUtils.d(TAG, "registerConnectStatusListener -> STATUS_CONNECTED: " + mac);
            } else if (status == 32) {
                LogUtils.d(TAG, "registerConnectStatusListener -> STATUS_DISCONNECTED: " + mac);
            }
        }
    };
    
    // reports the devices found by a search
    public interface BluetoothSearchCallback {
        void onResult(int result, List<SearchResult> bluetoothDevices);
    }

    /**
     * Reports success with a null socket, since a BLE connection has none.
     */
    private void connSuccess(BluetoothDevice device) {
        if (mConnectCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mConnectCallback.onConnectSuccess(device, null);
                }
            });
        }
    }

    /**
     * Shared by sendData and the notify subscription response. Each sendData call replaces it; a
     * queued write reports to the callback passed with that write.
     */
    BluetoothWriteCallback mWriteCallback = null;

    public interface BluetoothWriteCallback {
        void onFinish(int code);
    }

    /***
     * Sends data to the device; the result is reported through the write callback
     * (0 success, 1 failure). Writes are queued and spaced out by 550 ms.
     * @param bs
     */
    public synchronized void sendData(final String mac, final byte[] bs, final BluetoothWriteCallback bluetoothWriteCallback) {
        // Stored before queueing so that the notify-subscription result in dispatchConnectSuccess
        // reaches the latest sender.
        mWriteCallback = bluetoothWriteCallback;

        // Parsed on the calling thread, so invalid UUID text throws here before anything is
        // queued.
        final UUID uuid_service = UUID.fromString(mServiceUUID);
        final UUID uuid_write = UUID.fromString(mWriteUUID);

        // The queued task posts the write to the main thread, then holds its worker for 550 ms
        // before the task ends.
        ThreadPoolUtils.INST.addQueue(() -> {
            mHandler.post(() -> {
                // Reads mClient at run time; after release has cleared it, the write is skipped
                // and no callback fires.
                BluetoothClient client = mClient;
                if (client == null) return;
                client.write(mac, uuid_service, uuid_write, bs, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    // Uses the callback captured with this write, so its result is not redirected
                    // when a later sendData replaces mWriteCallback.
                    if (code == 0) {
                        if (bluetoothWriteCallback != null) {
                            bluetoothWriteCallback.onFinish(IntellectConfig.STATE_BLUETOOTH_WRITE_SUCCESS);
                        }
                    } else {
                        if (bluetoothWriteCallback != null) {
                            bluetoothWriteCallback.onFinish(IntellectConfig.STATE_BLUETOOTH_WRITE_FAIL);
                        }
                    }
                    // The sent bytes are logged as hex together with the result code.
                    String str = BytesUtil.byteArrayToHexString(bs);
                    LogUtils.d(TAG,"send:" + code + "  data\uff1a" + str);
                }
            });
            });
            SystemClock.sleep(550);
        });
    }
}
