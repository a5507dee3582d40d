package com.galnezo.intellect.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.galnezo.intellect.config.IntellectConfig;

/**
 * Base class for Bluetooth managers.
 */
public abstract class BaseBluetoothManager {

    /**
     * The runtime subclass name, for example "BLEBluetoothManagerEx".
     */
    protected final String TAG = getClass().getSimpleName();
    
    // local Bluetooth adapter
    protected BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Connect result callback.
     */
    public interface ConnectBlueCallBack {

        void onConnectSuccess(BluetoothDevice device, BluetoothSocket socket);

        void onConnectFail(BluetoothDevice blueDevice, String value);

        void onStartConnect();
    }

    BaseBluetoothManager() {
        // null if the device has no Bluetooth support
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Checks whether the device supports Bluetooth.
     *
     * @return
     */
    public boolean checkSupported() {
        // Check this first: checkEnable uses the adapter without a null check.
        return mBluetoothAdapter != null;
    }

    /**
     * Checks whether Bluetooth is enabled.
     *
     * @return
     */
    public boolean checkEnable() {
        return mBluetoothAdapter.isEnabled();
    }

    /**
     * Asks the user to enable Bluetooth (request code 2).
     *
     * @param mm
     */
    public void gotoRequestEnableActivity(Fragment mm) {
        // The action is BluetoothAdapter.ACTION_REQUEST_ENABLE. The user's answer arrives in
        // onActivityResult with request code 2.
        Intent i = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
        mm.startActivityForResult(i, IntellectConfig.REQUEST_ENABLE_BT);
    }

    public void gotoRequestEnableActivity(Activity mm) {
        // The same request sent from an Activity, using the same request code 2.
        Intent i = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
        mm.startActivityForResult(i, IntellectConfig.REQUEST_ENABLE_BT);
    }

}
