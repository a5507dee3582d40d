/*
 * Manages one Bluetooth Low Energy link: it scans for nearby devices, opens a GATT connection,
 * discovers services, turns on notifications for a configured characteristic and writes data to
 * another. The UUID setters must be called before connect, because service discovery looks up the
 * notify characteristic by those values and sendData looks up the write characteristic the same
 * way. Connection, write and receive results are posted to the main thread through the handler. A
 * timeout task ends the attempt if discovery never finds the notify characteristic. Incoming
 * notifications go to every listener held in the receiver queue, and disConnection drops the
 * singleton, so the next getDefault builds a fresh instance.
 */
package com.galnezo.intellect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.listener.OnReceiverCallback;
import com.galnezo.intellect.request.ReceiverRequestQueue;
import com.quataro.sdk.resolve.BytesUtil;
import com.galnezo.intellect.util.ThreadPoolUtils;
import com.sellavia.publicbase.utils.LogUtils;
import com.vondear.rxtool.RxTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class BLEBluetoothManager extends BaseBluetoothManager {
    /**
     * Singleton reference. It is volatile so the double-checked lock in getDefault publishes a
     * fully built object, and disConnection sets it back to null.
     */
    private static volatile BLEBluetoothManager mInstance = null;
    //指定的UUID
    private String mServiceUUID = "";
    private String mNotifyUUID = "";
    /**
     * Descriptor UUID written to switch notifications on; when it is left empty,
     * enableNotification looks up the descriptor with mNotifyUUID instead.
     */
    private String mNotifyDescUUID = "";
    private String mWriteUUID = "";
    //是否扫描状态
    private boolean mScanning;
    //蓝牙系统通信类
    private BluetoothGatt mBleGatt;
    /**
     * Write characteristic cached by the first successful lookup in sendData and cleared on
     * disconnect, so each new connection looks it up again.
     */
    private BluetoothGattCharacteristic mBleGattCharacteristic;
    //指定设备名称
    private String mDeviceName;
    //搜索到的设备
    private static List<BluetoothDevice> mBluetoothDevices = new ArrayList<>();
    //扫描内部实现类
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Each device is kept once. The list is static, so results survive disConnection's
            // reset of the instance and are reused by the name check in startLeScan.
            if (device != null && !mBluetoothDevices.contains(device)) {
                mBluetoothDevices.add(device);
            }
        }
    };
    /**
     * 指定扫描的回调
     */
    private BluetoothStartLeScanCallback mCallback = null;
    //连接回调
    private ConnectBlueCallBack mConnectCallback;
    //主线程Handler
    private Handler mHandler = new Handler(Looper.getMainLooper());
    //连接超时任务的标记
    private final Object mConnectTimeoutToken = new Object();
    //服务UUID -> (特征UUID -> 特征)
    private HashMap<String, Map<String, BluetoothGattCharacteristic>> servicesMap = new HashMap<>();
    //接收数据的回调队列
    private ReceiverRequestQueue mReceiverRequestQueue = new ReceiverRequestQueue();

    private BLEBluetoothManager() {}

    public void setServiceUUID(String mServiceUUID) {
        this.mServiceUUID = mServiceUUID;
    }

    public void setNotifyUUID(String mNotifyUUID) {
        this.mNotifyUUID = mNotifyUUID;
    }

    public void setNotifyDescUUID(String mNotifyDescUUID) {
        this.mNotifyDescUUID = mNotifyDescUUID;
    }

    public void setWriteUUID(String mWriteUUID) {
        this.mWriteUUID = mWriteUUID;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public void setCallback(BluetoothStartLeScanCallback mCallback) {
        this.mCallback = mCallback;
    }

    public static BLEBluetoothManager getDefault() {
        if (mInstance == null) {
            synchronized (BLEBluetoothManager.class) {
                if (mInstance == null) {
                    mInstance = new BLEBluetoothManager();
                }
            }
        }

        return mInstance;
    }

    /**
     * 停止扫描
     */
    public void stopLeScan() {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    /**
     * 开始扫描
     */
    public void startLeScan() {
        // START is reported on every call, even when a scan is already running and the method
        // returns at the next line.
        if (mCallback != null) mCallback.onResult(IntellectConfig.STATE_BLUETOOTH_SEARCH_START, null);
        if (mScanning) return;
        mScanning = true;

        // With a target name set, a matching device from an earlier scan ends the search at once:
        // scanning stops and FINISH is reported with the cached list, with no new scan. Otherwise
        // the list is cleared so only fresh results are reported.
        if (!TextUtils.isEmpty(mDeviceName)) {
            for (BluetoothDevice device : mBluetoothDevices) {
                String name = device.getName();
                if (mDeviceName.equals(name)) {
                    mScanning = false;
                    stopLeScan();
                    if (mCallback != null) mCallback.onResult(IntellectConfig.STATE_BLUETOOTH_SEARCH_FINISH, mBluetoothDevices);
                    return;
                }
            }
            mBluetoothDevices.clear();
        } else {
            mBluetoothDevices.clear();
        }

        //5.2秒后停止搜索
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once after SCAN_TIME: it clears the flag so startLeScan can scan again,
                // stops the adapter and reports whatever mLeScanCallback collected.
                mScanning = false;
                stopLeScan();
                if (mCallback != null) mCallback.onResult(IntellectConfig.STATE_BLUETOOTH_SEARCH_FINISH, mBluetoothDevices);
            }
        }, IntellectConfig.SCAN_TIME);
        // Started after the timer is posted; devices arrive through mLeScanCallback until the
        // timer stops the scan.
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    public void release() {
        stopLeScan();
        disConnection();
        //取消所有的延时操作，不发生回调
        mHandler.removeCallbacksAndMessages(null);
    }

    public void connect(String address, ConnectBlueCallBack callback){
        // getRemoteDevice throws IllegalArgumentException for a malformed address rather than
        // returning null.
        BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(address);
        if(remoteDevice==null) {
            LogUtils.e(TAG,"设备获取失败！");
            return;
        }
        mConnectCallback = callback;
        LogUtils.d("ConnectBlueTask","开始连接");
        // The callback must not be null; it is called directly on the caller's thread here, not
        // through the handler.
        mConnectCallback.onStartConnect();
        // The connection attempt runs asynchronously and reports through mGattCallback, so the
        // timeout is armed right after it starts.
        mBleGatt = remoteDevice.connectGatt(RxTool.getContext(), false, mGattCallback);
        delayConnectResponse();
    }

    /**
     * 蓝牙连接状态
     */
    private boolean isConnectok = false;

    public boolean isConnect() {
        return isConnectok;
    }

    private void delayConnectResponse(){
        //取消之前的连接超时任务
        mHandler.removeCallbacksAndMessages(mConnectTimeoutToken);
        // The token lets removeCallbacksAndMessages(mConnectTimeoutToken) cancel only this task.
        // With uptime at 50000 ms and a 10000 ms timeout, it runs at 60000 unless
        // onServicesDiscovered removes it first.
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // isConnectok becomes true only after the notify characteristic is found, so a
                // link that connected without that characteristic also counts as timed out.
                if(!isConnectok){
                    LogUtils.e("","超时断开");
                    disConnection();
                    connectFail();
                }
            }
        }, mConnectTimeoutToken, SystemClock.uptimeMillis() + IntellectConfig.CONNECTION_TIME_OUT);
    }

    private void connectFail() {
        if(mConnectCallback!=null){
            //回调连接失败的消息（主线程中返回）
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mConnectCallback.onConnectFail(null,"connect fail");
                }
            });
        }
    }

    /**
     * 断开连接
     */
    public void disConnection() {
        // Calling disconnect then close releases the client. Nulling it makes the mBleGatt checks
        // in the GATT callbacks skip any late events.
        if (mBleGatt != null) {
            mBleGatt.disconnect();
            mBleGatt.close();
            mBleGatt = null;//置空方便下次调用
        }
        reset();
        mBleGattCharacteristic = null;
        // Subscribers to Boolean events get false on every call, even when nothing was connected.
        EventBus.getDefault().post(new Boolean(false));//连接断开
        // After this, getDefault returns a new manager with empty UUIDs, no name, no callbacks and
        // an empty receiver queue; only the static device list carries over.
        mInstance = null;
    }

    /**
     * 存入回调Map中，准备接收
     */
    public void registReciveListener(String key, OnReceiverCallback callback) {
        // Each listener registered here receives every notification value from
        // onCharacteristicChanged; the key is what unregistReciveListener uses to remove it.
        mReceiverRequestQueue.set(key, callback);
    }

    public void unregistReciveListener(String key) {
        mReceiverRequestQueue.removeRequest(key);
    }

    private void connSuccess(BluetoothDevice device) {
        if (mConnectCallback != null) {
            //回调连接成功的消息（主线程中返回）
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mConnectCallback.onConnectSuccess(device,null);
                }
            });
        }
    }

    private boolean enableNotification(boolean enable, BluetoothGattCharacteristic characteristic) {
        // Returns false without writing when there is no link or no characteristic, or when the
        // local notification flag cannot be set.
        if (mBleGatt == null || characteristic == null) return false;
        if (!mBleGatt.setCharacteristicNotification(characteristic, enable)) return false;
        List<BluetoothGattDescriptor> descs = characteristic.getDescriptors();
        for (BluetoothGattDescriptor bluetoothGattDescriptor : descs) {
            System.out.println("descriptor   " + bluetoothGattDescriptor.getUuid());
        }
        // UUID.fromString throws on an empty or malformed string, so mNotifyUUID must hold a full
        // UUID when no descriptor UUID is set.
        UUID notifyUuid = TextUtils.isEmpty(mNotifyDescUUID) ? UUID.fromString(mNotifyUUID) : UUID.fromString(mNotifyDescUUID);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(notifyUuid);
        if (descriptor == null) return false;
        if (enable) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        // True only means the descriptor write was started; it does not confirm that the device
        // accepted it.
        return mBleGatt.writeDescriptor(descriptor);
    }

    private void reset() {
        isConnectok = false;
    }

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (mBleGatt != null) {
                    // Results from an earlier discovery are dropped before a new one starts, so
                    // lookups never see a previous device's services.
                    servicesMap.clear();
                    mBleGatt.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Only the flag is reset here; the GATT client stays open until disConnection.
                reset();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Rebuilds servicesMap as service UUID to a map of characteristic UUID to
            // characteristic. The keys come from UUID.toString(), which is lowercase.
            if (mBleGatt != null && status == BluetoothGatt.GATT_SUCCESS) {
                List<BluetoothGattService> supportedGattServices = mBleGatt.getServices();
                for (int i = 0; i < supportedGattServices.size(); i++) {
                    Map<String, BluetoothGattCharacteristic> characteristicMap = new HashMap<>();
                    BluetoothGattService service = supportedGattServices.get(i);
                    String serviceUuid = service.getUuid().toString();
                    System.out.println("serviceUuid:" + serviceUuid);

                    List<BluetoothGattCharacteristic> characteristicsList = service.getCharacteristics();
                    for (int j = 0; j < characteristicsList.size(); j++) {
                        characteristicMap.put(characteristicsList.get(j).getUuid().toString(), characteristicsList.get(j));
                    }
                    servicesMap.put(serviceUuid, characteristicMap);
                }
                System.out.println(servicesMap);
                // Success depends only on finding the notify characteristic. If it is absent, no
                // success callback is sent and the timeout task later disconnects.
                BluetoothGattCharacteristic bluetoothGattCharacteristic = getBluetoothGattCharacteristic(mServiceUUID, mNotifyUUID);
                if(bluetoothGattCharacteristic!=null) {
                    // The result of enableNotification is not checked, so success is reported
                    // whenever the characteristic exists.
                    enableNotification(true, bluetoothGattCharacteristic);
                    //取消连接超时任务
                    mHandler.removeCallbacksAndMessages(mConnectTimeoutToken);
                    isConnectok = true;
                    connSuccess(gatt.getDevice());
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Results go to the callback from the latest sendData, each posted to the main thread.
            if (mWriteCallback != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    //回调写数据成功的消息（主线程中返回）
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWriteCallback.onFinish(IntellectConfig.STATE_BLUETOOTH_WRITE_SUCCESS);
                        }
                    });
                    LogUtils.d(TAG, "Send data success!");
                } else {
                    //回调写数据失败的消息（主线程中返回）
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mWriteCallback.onFinish(IntellectConfig.STATE_BLUETOOTH_WRITE_FAIL);
                        }
                    });
                    LogUtils.d(TAG, "Send data failed!");
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            if(mReceiverRequestQueue==null) return;

            HashMap<String, OnReceiverCallback> map = mReceiverRequestQueue.getMap();

            final byte[] value = characteristic.getValue();
            // Every listener gets the same array, whichever characteristic changed. The value is
            // read once before posting, so all listeners see one snapshot.
            for (String key : map.keySet()) {
                final OnReceiverCallback onReceiverCallback = map.get(key);
                if (onReceiverCallback == null) continue;
                //回调接收数据的消息（主线程中返回）
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onReceiverCallback.onReceiver(value);
                    }
                });
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);

        }
    };

    private BluetoothWriteCallback mWriteCallback = null;

    /**
     * 发送数据给设备
     */
    public synchronized void sendData(final byte[] data, BluetoothWriteCallback c) {
         // This field is shared, so a later call replaces the callback that would receive results
         // of earlier writes still pending.
         mWriteCallback = c;
        if (mBleGattCharacteristic == null) {
            mBleGattCharacteristic = getBluetoothGattCharacteristic(mServiceUUID, mWriteUUID);
        }
        if (mBleGattCharacteristic == null) {
            // This failure is reported synchronously on the caller's thread, unlike the posted
            // results from onCharacteristicWrite.
            mWriteCallback.onFinish(IntellectConfig.STATE_BLUETOOTH_WRITE_FAIL);
            return;
        }
        // The worker posts the write to the main thread and then sleeps 550 ms, holding that
        // worker for that time after each send.
        ThreadPoolUtils.INST.addQueue(()->{
            mHandler.post(()->{
                BluetoothGattCharacteristic characteristic = mBleGattCharacteristic;
                // Read again here because disConnection may have cleared the field between queuing
                // and running.
                if (characteristic == null) return;
                characteristic.setValue(data);
                // True only means the write was started; the final status reaches
                // onCharacteristicWrite.
                boolean b = mBleGatt.writeCharacteristic(mBleGattCharacteristic);
                String hexStr = BytesUtil.byteArrayToHexString(data);
                LogUtils.d(TAG, "send:"+b+"  data："+hexStr);
            });
            SystemClock.sleep(550);
        });
    }

    /**
     * 按服务UUID前缀和特征UUID查找特征
     */
    private BluetoothGattCharacteristic getBluetoothGattCharacteristic(String serviceUuid, String characteristicUuid) {

        Map<String, BluetoothGattCharacteristic> characteristicMap = null;
        for (Map.Entry<String, Map<String, BluetoothGattCharacteristic>> entry : servicesMap.entrySet()) {
            // Only the stored key is lowercased, and it is matched by prefix. A lowercase short
            // serviceUuid such as "0000ffe0" picks the first service whose UUID starts with it,
            // and HashMap order decides between several matches.
            if (entry.getKey().toLowerCase().startsWith(serviceUuid)) {
                characteristicMap = entry.getValue();
                break;
            }
        }
        if (characteristicMap == null) {
            LogUtils.e(TAG,"没有找到对应的 serviceUUID!");
            return null;
        }

        BluetoothGattCharacteristic bluetoothGattCharacteristic = null;
        Set<Map.Entry<String, BluetoothGattCharacteristic>> characteristicSet = characteristicMap.entrySet();
        for (Map.Entry<String, BluetoothGattCharacteristic> c : characteristicSet) {
            // The characteristic needs the exact, full lowercase UUID string, since the keys come
            // from UUID.toString().
            if (characteristicUuid.equals(c.getKey())) {
                bluetoothGattCharacteristic = c.getValue();
                break;
            }
        }

        return bluetoothGattCharacteristic;
    }

    public interface BluetoothStartLeScanCallback {
        /**
         * stateCode is START with a null list, or FINISH with the shared static device list itself
         * rather than a copy.
         */
        void onResult(int stateCode, List<BluetoothDevice> list);
    }

    public interface BluetoothWriteCallback {
        /**
         * state is STATE_BLUETOOTH_WRITE_SUCCESS or STATE_BLUETOOTH_WRITE_FAIL.
         */
        void onFinish(int state);
    }

}
