/*
 * Finds nearby Bluetooth devices and provides background tasks that connect to one of them over
 * RFCOMM and then write or read text on the resulting socket. A single, lazily created instance
 * registers a broadcast receiver on the application context when it is built. The receiver
 * collects found devices into a shared list and reports discovery start and finish to the one
 * registered callback. startDiscovering clears that list before each scan. release unregisters the
 * receiver and drops the instance, so the next getDefault builds and registers a fresh one. The
 * static tasks hold no manager state: the caller passes the socket from ConnectBlueTask to
 * WriteTask or ReadTask.
 */
package com.galnezo.intellect.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.util.StreamUtils;
import com.sellavia.publicbase.utils.LogUtils;
import com.vondear.rxtool.RxTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙管理类
 *
 * @deprecated
 * 此类弃用
 */
@Deprecated
public class SSPBluetoothManager extends BaseBluetoothManager {

    /**
     * The field is volatile so the double-checked locking in getDefault cannot hand another thread
     * a reference to a manager whose constructor has not finished.
     */
    private static volatile SSPBluetoothManager mInstance;
    /**
     * The receiver fills this list and passes it unchanged to the finish callback, so the callback
     * holds this same list, which the next startDiscovering clears. Devices are not de-duplicated,
     * so a device announced twice is added twice.
     */
    private List<BluetoothDevice> mDevices = new ArrayList<>();

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler gets its broadcasts on the main thread, so
            // mDevices and mCallback are used from there.
            String action = intent.getAction();

            //蓝牙搜索开始
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                if (mCallback != null) {
                    // The start event carries a null list; only the finish event carries results.
                    mCallback.onResult(IntellectConfig.STATE_BLUETOOTH_SEARCH_START, null);
                }
                //找到设备
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null) {
                    mDevices.add(device);
                }

                //蓝牙搜索结束
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (mCallback != null) {
                    // With no callback set, found devices still pile up and are only discarded by
                    // the next startDiscovering.
                    mCallback.onResult(IntellectConfig.STATE_BLUETOOTH_SEARCH_FINISH, mDevices);
                }
            }
        }
    };

    public interface BluetoothDiscoverCallback {
        void onResult(int state, List<BluetoothDevice> devices);
    }

    private BluetoothDiscoverCallback mCallback = null;

    /**
     * The unsynchronized check skips locking once an instance exists. The second check inside the
     * lock stops two threads that both saw null from each building a manager and registering two
     * receivers.
     */
    public static SSPBluetoothManager getDefault() {
        if (mInstance == null) {
            synchronized (SSPBluetoothManager.class) {
                if (mInstance == null)
                    mInstance = new SSPBluetoothManager();
            }
        }

        return mInstance;
    }

    private SSPBluetoothManager() {

        // This assigns the adapter field inherited from BaseBluetoothManager. getDefaultAdapter
        // returns null on hardware without Bluetooth.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registration uses the context from RxTool, so that library must be initialized before
        // the first getDefault call. The receiver stays registered until release.
        RxTool.getContext().registerReceiver(mReceiver, filter);
    }

    /**
     * 注册设备发现回调事件
     */
    public void setCallback(BluetoothDiscoverCallback callback) {

        this.mCallback = callback;
    }

    /**
     * 本机是否正在扫描周围的外围设备
     */
    public boolean isDiscovering(){

        return mBluetoothAdapter.isDiscovering();
    }

    /**
     * 取消当前的设备发现过程
     */
    public boolean cancelDiscovery(){

        // A cancelled scan still ends with a discovery-finished broadcast, which reaches the
        // callback with the devices found so far.
        return mBluetoothAdapter.cancelDiscovery();
    }

    /**
     * 开始设备扫描
     */
    public void startDiscovering() {

        // A scan that is already running is cancelled first, so startDiscovery begins a new one.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        // 清除之前的扫描结果
        mDevices.clear();

        //开始扫描设备
        mBluetoothAdapter.startDiscovery();
    }

    /**
     * 销毁
     */
    public void release() {
        // After the instance is cleared, getDefault constructs a new manager that registers again.
        // Calling release twice on the same instance makes unregisterReceiver throw
        // IllegalArgumentException.
        RxTool.getContext().unregisterReceiver(mReceiver);
        mInstance = null;
    }

    /**
     * Writes one string to a connected socket off the main thread and reports success or failure
     * to the callback on the main thread.
     */
    public static class WriteTask extends AsyncTask<String, Void, Boolean> {
        private BluetoothWriteCallback callBack;
        private BluetoothSocket mSocket;

        public WriteTask(BluetoothWriteCallback callBack, BluetoothSocket socket) {
            this.callBack = callBack;
            this.mSocket = socket;
        }

        @Override protected Boolean doInBackground(String... data) {
            // Only the first argument is written, so execute needs at least one string; any extra
            // ones are ignored.
            String str = data[0];
            OutputStream out = null;
            try {
                out = mSocket.getOutputStream();
                // getBytes uses the platform default charset. The stream is not closed, so the
                // socket stays usable for later writes and reads.
                out.write(str.getBytes());
                out.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.e("WriteTask", "写出数据失败！");
            }
            return false;
        }

        /**
         * Runs on the main thread and maps the Boolean from doInBackground to the write success or
         * failure code.
         */
        @Override protected void onPostExecute(Boolean result) {
            LogUtils.d("WriteTask", "onPostExecute: " + result);
            if (null == callBack) {
                return;
            }
            if (result) {
                callBack.onFinish(IntellectConfig.STATE_BLUETOOTH_WRITE_SUCCESS);
            } else {
                callBack.onFinish(IntellectConfig.STATE_BLUETOOTH_WRITE_FAIL);
            }
        }

    }

    public interface BluetoothWriteCallback {
        void onFinish(int errCode);
    }

    /**
     * Reads everything the remote side sends until the stream ends, then hands it to the callback
     * as one string.
     */
    public static class ReadTask extends AsyncTask<Void, Void, String> {

        private BluetoothSocket mSocket = null;
        private BluetoothReadCallback callBack = null;

        public ReadTask(BluetoothReadCallback callBack, BluetoothSocket socket) {
            this.callBack = callBack;
            this.mSocket = socket;
        }

        @Override protected void onPostExecute(String s) {
            LogUtils.d("ReadTask", "onPostExecute: " + s);
            if (null == callBack) {
                return;
            }
            // TextUtils.isEmpty is true both for null (a read exception) and for an empty string
            // (the stream ended with no data), so both are reported as a read failure.
            if (TextUtils.isEmpty(s)) {
                callBack.onFinish(IntellectConfig.STATE_BLUETOOTH_READ_FAIL, null);
            } else {
                callBack.onFinish(IntellectConfig.STATE_BLUETOOTH_READ_SUCCESS, s);
            }
        }

        @Override protected String doInBackground(Void... voids) {

            StringBuilder sb = new StringBuilder();
            try {
                InputStream inputStream = mSocket.getInputStream();
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 only at end of stream, so this loop blocks until the remote side
                // closes the connection or an exception ends it. Nothing reaches the callback
                // before that.
                while ((len = inputStream.read(buffer)) != -1) {
                    // Only the len bytes just read are decoded, so leftover bytes from an earlier,
                    // longer read are never appended.
                    sb.append(new String(buffer, 0, len));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("WriteTask", "读取数据失败！");
                return null;
            }
            return sb.toString();
        }
    }

    public interface BluetoothReadCallback {
        void onFinish(int errCode, String data);
    }

    /**
     * Opens an RFCOMM socket to one device off the main thread and reports either the connected
     * socket or a failure to the callback.
     */
    public static class ConnectBlueTask extends AsyncTask<BluetoothDevice, Void, BluetoothSocket> {

        /**
         * This is set in doInBackground and read in onPostExecute. AsyncTask makes background
         * writes visible there, so the device is known when either outcome is reported.
         */
        private BluetoothDevice bluetoothDevice;
        private BaseBluetoothManager.ConnectBlueCallBack callBack;

        public ConnectBlueTask(BaseBluetoothManager.ConnectBlueCallBack callBack) {
            this.callBack = callBack;
        }

        /**
         * Runs on the calling thread before the background work starts, so onStartConnect always
         * fires before the connection attempt.
         */
        @Override protected void onPreExecute() {
            LogUtils.d("ConnectBlueTask", "开始连接");
            if (null != callBack) {
                callBack.onStartConnect();
            }
        }

        @Override protected BluetoothSocket doInBackground(BluetoothDevice... bluetoothDevices) {
            // Only the first device is used, so execute needs at least one.
            this.bluetoothDevice = bluetoothDevices[0];
            BluetoothSocket socket = null;
            try {
                LogUtils.d("ConnectBlueTask",
                        "开始连接socket, uuid:00001101-0000-1000-8000-00805F9B34FB");
                // The service record is looked up by IntellectConfig.UUID_BLUETOOTH_DEFAULT, not
                // by the text in the log line above.
                socket = this.bluetoothDevice.createRfcommSocketToServiceRecord(
                        UUID.fromString(IntellectConfig.UUID_BLUETOOTH_DEFAULT));
                if (null != socket && !socket.isConnected()) {
                    // connect blocks until the link is up or throws, which is why it runs in
                    // doInBackground.
                    socket.connect();
                }
            } catch (Exception e) {
                // A half-opened socket is closed and replaced by null so that onPostExecute takes
                // the failure branch.
                StreamUtils.closeStream(socket);
                socket = null;
            }
            return socket;
        }

        @Override protected void onPostExecute(BluetoothSocket bluetoothSocket) {
            // Success needs a non-null socket that reports connected. That socket then passes to
            // the callback, and nothing in this class closes it.
            if (null != bluetoothSocket && bluetoothSocket.isConnected()) {
                LogUtils.d("ConnectBlueTask", "连接成功");
                if (null != callBack) {
                    callBack.onConnectSuccess(bluetoothDevice, bluetoothSocket);
                }
            } else {
                LogUtils.d("ConnectBlueTask", "连接失败");
                if (null != callBack) {
                    callBack.onConnectFail(bluetoothDevice, "connect fail");
                }
            }
        }
    }
}
