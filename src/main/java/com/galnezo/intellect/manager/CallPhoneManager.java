/*
 * Listens for incoming-call and outgoing-call broadcasts and, when the flag set by putSongBit is
 * 1, turns Bluetooth off. If the adapter refuses, it opens the Bluetooth settings screen and shows
 * a toast asking the user to switch Bluetooth off by hand. The receiver, telephony manager and
 * handler are shared static state that initReceiver sets up and destroyBroadcastReceiver tears
 * down.
 */
package com.galnezo.intellect.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sellavia.publicbase.utils.LogUtils;
import com.vondear.rxtool.RxTool;
import com.vondear.rxtool.view.RxToast;

public class CallPhoneManager {
    private static BroadcastReceiver mCallPhoneReceiver;
    private static TelephonyManager mTelephonyManager;
    private static Handler mHandler;
    private static int mSongOpenBit = 0;

    public static void initReceiver() {
        // Creates the receiver first so the registerReceiver call below has an instance. Because
        // initBroadcastReceiver calls destroyBroadcastReceiver, each initReceiver call also resets
        // the flag to 0, so putSongBit must come afterwards.
        initBroadcastReceiver();
        mTelephonyManager = (TelephonyManager) RxTool.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        // Highest priority so this receiver is ordered ahead of other receivers of these
        // broadcasts.
        intentFilter.setPriority(Integer.MAX_VALUE);
        RxTool.getContext().registerReceiver(mCallPhoneReceiver, intentFilter);
        mHandler = new Handler(Looper.getMainLooper());
    }

    private static void initBroadcastReceiver() {
        // Unregisters any earlier instance so that repeated initialisation never leaves two
        // receivers registered.
        destroyBroadcastReceiver();
        mCallPhoneReceiver = new CallPhoneReceiver();
    }

    /**
     * @param bit 为 1 时，来电或拨号会尝试关闭蓝牙
     */
    public static void putSongBit(int bit) {
        mSongOpenBit = bit;
    }

    /**
     * 关闭蓝牙
     */
    private static void handleBluetoothClose() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        // Returns early unless the flag is exactly 1; any other value leaves Bluetooth alone.
        if (mSongOpenBit != 1) {
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            // When disable() returns false, the settings screen is launched from the application
            // context, which needs FLAG_ACTIVITY_NEW_TASK. The toast is delayed one second on the
            // main looper.
            if (!bluetoothAdapter.disable()) {
                Intent blueSetting = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                blueSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RxTool.getContext().startActivity(blueSetting);
                mHandler.postDelayed(() -> RxToast.success("请您手动关闭蓝牙 以进行电话通讯。", 1), 1000);
            }
        }
    }

    private static class CallPhoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                // The state is read from TelephonyManager rather than from the intent, so only a
                // ringing state triggers the close.
                int state = mTelephonyManager.getCallState();
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    LogUtils.d("来电了！！");

                    handleBluetoothClose();
                }
            } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
                LogUtils.d("拨电话");
                handleBluetoothClose();
            }
        }
    }

    /**
     * Safe to call repeatedly, because the null check makes unregistering happen at most once per
     * registration. It always clears the flag.
     */
    public static void destroyBroadcastReceiver() {
        if (mCallPhoneReceiver != null) {
            RxTool.getContext().unregisterReceiver(mCallPhoneReceiver);
            mCallPhoneReceiver = null;
        }
        mSongOpenBit = 0;
    }
}
