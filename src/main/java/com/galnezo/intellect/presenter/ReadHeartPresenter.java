/*
 * Connects to a BLE heart-reading device for one screen. initBluetooth points the shared BLE
 * manager at the heart-reading service, notify and write UUIDs, registers a notify listener and a
 * broadcast receiver, and creates the resolve manager. Bytes notified by the device go through
 * mOnReceiverCallback into resolveManager.pushData, and each resolved ECG result is posted to
 * mMainHandler and then handed to the view. Every outgoing command goes through writeData, which
 * sends only while a view is attached and the last device passed to connect is connected. release
 * undoes the registrations and drops the view, after which callbacks no longer reach it.
 */
package com.galnezo.intellect.presenter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.galnezo.intellect.base.BasePresenter;
import com.galnezo.intellect.bluetooth.BLEBluetoothManagerEx;
import com.galnezo.intellect.bluetooth.BaseBluetoothManager;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.listener.OnReceiverCallback;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.model.domain.OfflineDataBean;
import com.galnezo.intellect.model.domain.TABLE_ReadHeart;
import com.quataro.sdk.resolve.BytesUtil;
import com.galnezo.intellect.util.GetSystemDate;
import com.galnezo.intellect.view.IReadHeartView;
import com.sellavia.publicbase.utils.SpUtils;
import com.inuker.bluetooth.library.search.SearchResult;
import com.quataro.sdk.resolve.EcgResolve;
import com.quataro.sdk.resolve.ResolveManager;
import com.quataro.sdk.resolve.ResolveModel;
import com.vondear.rxtool.RxTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Callbacks that reach the view check mView for null first, because device, broadcast and posted
 * callbacks can still arrive after release has cleared it.
 */
public class ReadHeartPresenter extends BasePresenter {
    private IReadHeartView mView;
    /**
     * Created lazily in initBluetooth and set back to null by release or closeResolveManager;
     * while it is null, incoming device bytes are discarded.
     */
    private ResolveManager resolveManager = null;


    /**
     * Last device passed to connect; disconnect, isConnect and writeData use its address, and they
     * do nothing or return false until connect has been called.
     */
    private BluetoothDevice mBluetoothDevice = null;

    public ReadHeartPresenter(IReadHeartView view) {
        this.mView = view;
    }

    /**
     * The view is dropped first so that late callbacks return early. Then the parser is closed and
     * the receiver is unregistered. The receiver reference is nulled, so a second release skips
     * the unregister. Last, the "readHeart" notify listener is removed and the shared BLE manager
     * is released.
     */
    @Override
    public void release() {
        mView = null;

        if (resolveManager != null) {
            resolveManager.close();
            resolveManager = null;
        }
        if (onReceive != null) {
            RxTool.getContext().unregisterReceiver(onReceive);
            onReceive = null;
        }
        BLEBluetoothManagerEx.getDefault().unregistReciveListener("readHeart");

        BLEBluetoothManagerEx.getDefault().release();
    }

    /**
     * Stops parsing without a full release; a later initBluetooth creates a fresh instance because
     * of its null check.
     */
    public void closeResolveManager() {
        if (resolveManager != null) {
            resolveManager.close();
            resolveManager = null;
        }
    }

    /**
     * Must run before searchDeviceList, connect or writeData so the shared manager uses the
     * heart-reading UUIDs; it releases the manager first and then initialises a new client.
     */
    public void initBluetooth() {

        BLEBluetoothManagerEx.getDefault().release();
        BLEBluetoothManagerEx.getDefault().initBluetoothClient();
        BLEBluetoothManagerEx.getDefault().setServiceUUID(IntellectConfig.UUID_BLUETOOTH_READ_HEART_SERVICE);
        BLEBluetoothManagerEx.getDefault().setNotifyUUID(IntellectConfig.UUID_BLUETOOTH_READ_HEART_NOTIFY);
        BLEBluetoothManagerEx.getDefault().setWriteUUID(IntellectConfig.UUID_BLUETOOTH_READ_HEART_WRITE);

        //注册回调
        BLEBluetoothManagerEx.getDefault().registReciveListener("readHeart", mOnReceiverCallback);

        //离线记录接收
        onReceive = new OffLineBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quataro.ecg.Protocol.ACTION_PROTOCOL_DATA_RESOLVED_QUERY_OFFLINE");
        intentFilter.addAction("com.quataro.ecg.Protocol.ACTION_PROTOCOL_DATA_RESOLVED_QUERY_OFFLINE_DEL_SURE");
        intentFilter.addAction("com.quataro.ecg.Protocol.ACTION_PROTOCOL_DATA_RESOLVED_QUERY_OFFLINE_DEL_SURE_SUCCESS");
        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps these actions to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            RxTool.getContext().registerReceiver(onReceive, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            RxTool.getContext().registerReceiver(onReceive, intentFilter);
        }

        //连接状态的回调方法
        BLEBluetoothManagerEx.getDefault().setConnectStatusListener(new BLEBluetoothManagerEx.IConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(String address, int mConnectStatus) {
                if (mView == null) {
                    return;
                }

                // 32：设备已断开
                if (mConnectStatus == 32) {
                    mView.onDisconnected();
                }
            }
        });

        // The null check keeps a single resolve listener in place across repeated initBluetooth
        // calls.
        if (resolveManager == null) {
            resolveManager = ResolveManager.getInstance(RxTool.getContext());
            resolveManager.setOnEcgResolveListener(new ResolveManager.OnEcgResolveListener() {
                @Override
                public void onEcgResolve(EcgResolve ecgResolve) {
                    if (mView == null) {
                        return;
                    }
										// mView is checked again inside the posted task because
										// release may run between posting and execution.
										mMainHandler.post(()->{
											if (mView == null) {
												return;
											}
											mView.receiveReadHeartValue(ecgResolve);
										});
                }
            });
        }
    }

    /**
     * 查询最近一次
     */
    public String queryLastTime() {
        // The key holds epoch milliseconds as decimal text, written by saveReadHeartData; if it is
        // absent, the placeholder is returned instead of parsing an empty string.
        String lastTime = SpUtils.getString(IntellectConfig.KEY_CHECK_LAST_TIME_READ_HEART, "");
        if (TextUtils.isEmpty(lastTime)) {
            return "未知";
        }
        long date = Long.parseLong(lastTime);
        return new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss").format(new Date(date));
    }

    /**
     * Returns {rate, description} in that order; each falls back to the same placeholder as
     * queryLastTime when nothing has been saved yet.
     */
    public String[] queryLastValue() {
        return new String[]{
                SpUtils.getString(IntellectConfig.KEY_CHECK_LAST_TIME_READ_HEART_VALUE, "未知"),
                SpUtils.getString(IntellectConfig.KEY_CHECK_LAST_TIME_READ_HEART_DESC, "未知")};
    }


    /**
     * 判断是否支持蓝牙设备
     */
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
     * Does nothing before the first connect, since no device address is known yet.
     */
    public void disconnect() {
        if (mBluetoothDevice == null) {
            return;
        }
        BLEBluetoothManagerEx.getDefault().disConnection(mBluetoothDevice.getAddress());
    }

    /**
     * Stops any running scan, installs a new search callback that forwards start and finish events
     * to the view, and then starts a search with deviceName.
     */
    public void searchDeviceList(String deviceName) {
        if (mView == null) {
            return;
        }
        BLEBluetoothManagerEx.getDefault().stopLeScan();
        BLEBluetoothManagerEx.getDefault().setSearchCallback(new BLEBluetoothManagerEx.BluetoothSearchCallback() {
            @Override
            public void onResult(int action, List<SearchResult> deviceList) {
                if (mView == null) {
                    return;
                }
                // 1：开始搜索，2：搜索结束
                if (action == IntellectConfig.STATE_BLUETOOTH_SEARCH_START) {
                    mView.startBluetoothDiscover();
                } else if (action == IntellectConfig.STATE_BLUETOOTH_SEARCH_FINISH) {
                    mView.startBluetoothDiscoverFinish(deviceList);
                }
            }
        });
        BLEBluetoothManagerEx.getDefault().startSearch(deviceName);
    }


    /**
     * 停止蓝牙扫描
     */
    public void stopLeScan() {
        BLEBluetoothManagerEx.getDefault().stopLeScan();
    }

    /**
     * The device is stored before connecting, so writeData and isConnect target it even if the
     * connection later fails; connection callbacks reach the view only while it is attached.
     */
    public void connect(BluetoothDevice bluetoothDevice) {

        if (mView == null) {
            return;
        }

        this.mBluetoothDevice = bluetoothDevice;
        BLEBluetoothManagerEx.getDefault().startConnect(bluetoothDevice, new BaseBluetoothManager.ConnectBlueCallBack() {
            @Override
            public void onStartConnect() {
                //开始连接的地方回调
                if (mView != null) {
                    mView.onStartConnect();
                }
            }

            @Override
            public void onConnectSuccess(BluetoothDevice device, BluetoothSocket socket) {
                if (mView != null) {
                    mView.onConnectSuccess(device);
                }
            }

            @Override
            public void onConnectFail(BluetoothDevice device, String msg) {
                if (mView != null) {
                    mView.onConnectFail(device, msg);
                }
            }
        });
    }

    /**
     * Handles three actions: an offline record list that is parsed for the view, a delete
     * confirmation that is answered with a command to the device, and a delete success that is
     * reported to the view.
     */
    class OffLineBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.quataro.ecg.Protocol.ACTION_PROTOCOL_DATA_RESOLVED_QUERY_OFFLINE".equals(action)) {
                // The parcelable extra is stored under the action string itself as its key.
                final ResolveModel model = intent.getParcelableExtra(action);
                if (null == model) {
                    return;
                }
                // 离线记录列表
                if (model.cmdId == -112) {
                    // ISO-8859-1 maps each byte to exactly one char, so the payload becomes a
                    // string without loss before it is split. Any exception while the list is
                    // being built abandons it, and the view receives nothing.
                    try {
                        String s = new String(model.data, "ISO-8859-1");
                        ArrayList<String> ss = splitStr("" + s.substring(0));
                        List<OfflineDataBean> offList = new ArrayList<>();
                        for (String s1 : ss) {
                            System.out.println(s1);
                            OfflineDataBean offlineDataBean = new OfflineDataBean(s1);
                            offList.add(offlineDataBean);
                        }
                        if (mView != null) {
                            mView.testOfflineResult(offList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if ("com.quataro.ecg.Protocol.ACTION_PROTOCOL_DATA_RESOLVED_QUERY_OFFLINE_DEL_SURE".equals(action)) {

                // Byte 3 is the low eight bits of bytes 2, 4 and 5 added together: 0x04 + 0x01 +
                // 0xE4 = 0xE9. It is set last because it depends on the others.
                byte[] data = new byte[6];
                data[0] = (byte) 0xFF;
                data[1] = (byte) 0xFE;
                data[2] = (byte) 0x04;
                data[4] = (byte) 0x01;
                data[5] = (byte) 0xE4;
                data[3] = (byte) (data[2] + data[4] + data[5]);
                // Goes through writeData, so the reply is silently skipped if the view is gone or
                // the device is not connected.
                ReadHeartPresenter.this.writeData(data);
            } else if ("com.quataro.ecg.Protocol.ACTION_PROTOCOL_DATA_RESOLVED_QUERY_OFFLINE_DEL_SURE_SUCCESS".equals(action)) {
                if (mView != null) {
                    mView.delFinish(true);
                }
            }
        }
    }

    /**
     * Splits on ':' and prefixes each piece with "20". An earlier entry equal to the untrimmed new
     * piece is removed before the trimmed piece is appended. For example, "a:b:a" gives ["20b",
     * "20a"], and an empty input gives ["20"].
     */
    private static ArrayList<String> splitStr(String s) {
        ArrayList<String> list = new ArrayList<>();
        String[] arraystr = s.split(":");
        for (int i = 0; i < arraystr.length; i++) {
            String s1 = "20" + arraystr[i].substring(0);
            for (int j = 0; j < list.size(); j++) {
                if (s1.equals(list.get(j))) {
                    list.remove(s1);
                }
            }
            list.add(s1.trim());
        }
        return list;
    }

    /**
     * Returns false before connect; otherwise asks the shared manager about the stored address.
     */
    public boolean isConnect() {
        if (mBluetoothDevice == null) {
            return false;
        }
        return BLEBluetoothManagerEx.getDefault().isConnect(mBluetoothDevice.getAddress());
    }

    /**
     * Commands are dropped without any error when the view is gone or the stored device is not
     * connected; the hex dump goes to stdout, and the write status is passed to the view's
     * onWriteFinish.
     */
    public void writeData(byte[] res) {
        // 连接状态正常时才发送命令
        if (mView == null) {
            return;
        }
        if (mBluetoothDevice == null || !BLEBluetoothManagerEx.getDefault().isConnect(mBluetoothDevice.getAddress())) {
            return;
        }
        String s = BytesUtil.byteArrayToHexString(res);
        System.out.println("writeData: " + s);
        BLEBluetoothManagerEx.getDefault().sendData(mBluetoothDevice.getAddress(),
                res, new BLEBluetoothManagerEx.BluetoothWriteCallback() {
                    @Override
                    public void onFinish(int status) {
                        if (mView != null) {
                            mView.onWriteFinish(status);
                        }
                    }
                });
    }

    /**
     * Builds a date-based command with byte 0xE2; delDeviceRecord builds the same way with 0xE3.
     */
    public void getReadFileContent(String date) {
        byte[] sendCommand = mGetSystemDate.getReadFileContent(date, (byte) 0xE2);
        writeData(sendCommand);
    }

    /**
     * Field initialisers run before the constructor body, so this builder is ready before any
     * command method can be called.
     */
    private GetSystemDate mGetSystemDate = new GetSystemDate();

    /**
     * sustainTest and quickTest send the same system-date command and differ only in the byte
     * passed, 0x00 versus 0x01.
     */
    public void sustainTest() {
        byte[] s = mGetSystemDate.getSystemDate((byte) 0x00);
        writeData(s);
    }

    public void quickTest() {
        byte[] s = mGetSystemDate.getSystemDate((byte) 0x01);
        writeData(s);
    }

    public void readOfflineTest() {
        // Same layout as the delete reply in the receiver: byte 3 is 0x04 + 0x01 + 0xE0 = 0xE5.
        byte[] byteDate = new byte[]{(byte) 0xff, (byte) 0xfe, 0x04, (byte) 0xE5, 0x01, (byte) 0xE0};
        writeData(byteDate);
    }

    /**
     * 删除设备的记录行
     */
    public void delDeviceRecord(String date) {
        byte[] sendCommand = mGetSystemDate.getReadFileContent(date, (byte) 0xE3);
        writeData(sendCommand);
    }

    /**
     * Sends the stop command three times: at once, after 100 ms, and 50 ms after that (150 ms in
     * total). Each send re-checks the connection in writeData. new Handler() binds to the calling
     * thread's Looper, so stop must be called from a thread that has one.
     */
    public void stop() {
        byte[] stopCommand = mGetSystemDate.StopCommand((byte) 0xD1);
        writeData(stopCommand);

        new Handler().postDelayed(() -> {
            writeData(stopCommand);
            new Handler().postDelayed(() -> writeData(stopCommand), 50);
        }, 100);
    }


    /**
     * Receives the raw notify bytes for the "readHeart" registration, logs them as hex and feeds
     * them to the parser.
     */
    private OnReceiverCallback mOnReceiverCallback = new OnReceiverCallback() {
        @Override
        public void onReceiver(byte[] value) {
            String s = BytesUtil.byteArrayToHexString(value);
            System.out.println("OnReceiverCallback: " + s);
            if (resolveManager != null) {
                resolveManager.pushData(value);
            }
        }
    };

    private OffLineBroadcastReceiver onReceive;

    /**
     * Time of the last saved reading in epoch ms; its start value of 0 means the first call always
     * passes the 2000 ms gate.
     */
    private long mCurrentTime = 0;

    /**
     * Saves at most one reading every 2 seconds. After a save at t=10000, calls before t=12000 are
     * ignored; a call at 12000 is stored and becomes the new reference.
     */
    public void saveReadHeartData(EcgResolve ecgRessult) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mCurrentTime) < 2000) {
            return;
        }
        mCurrentTime = currentTime;
        int ecgRate = ecgRessult.getEcgRate();
        String s_ecgRate;
        // Rates outside 30..300 inclusive are stored as the placeholder: 25 and 301 become
        // unknown, while 30 and 300 are kept.
        if (ecgRate > 300 || ecgRate < 30) {
            s_ecgRate = "未知";
        } else {
            s_ecgRate = String.valueOf(ecgRate);
        }
        String s_desc;
        String errorType = ecgRessult.getErrorType();
        if (TextUtils.isEmpty(errorType)) {
            s_desc = "未知";
        } else {
            s_desc = errorType;
        }

        TABLE_ReadHeart tableReadHeart = new TABLE_ReadHeart();
        // The row is tagged with the logged-in user's registered phone and status.
        LoginInfo loginInfo = IntellectConfig.getLoginInfo();
        tableReadHeart.setUsername(loginInfo.getRegisterPhone());
        tableReadHeart.setStatus(loginInfo.getStatus());
        tableReadHeart.setEcgRate(s_ecgRate);
        tableReadHeart.setCurrent_time(mCurrentTime);
        tableReadHeart.setType(s_desc);
        tableReadHeart.save();

        // These keys feed queryLastTime and queryLastValue; the time is written as decimal text so
        // Long.parseLong can read it back.
        SpUtils.setString(IntellectConfig.KEY_CHECK_LAST_TIME_READ_HEART, mCurrentTime + "");
        SpUtils.setString(IntellectConfig.KEY_CHECK_LAST_TIME_READ_HEART_VALUE, s_ecgRate + "");
        SpUtils.setString(IntellectConfig.KEY_CHECK_LAST_TIME_READ_HEART_DESC, s_desc + "");
        System.out.println(tableReadHeart);
    }
}
