/*
 * Process-wide list of devices passed to connection attempts, with no duplicates. take removes
 * them oldest first and returns null when the list is empty, which ends the drain loop in release.
 */
package com.galnezo.intellect.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.LinkedList;

public class BluetoothDevicePool {

    private static final BluetoothDevicePool mInstance = new BluetoothDevicePool();
    private LinkedList<BluetoothDevice> mBluetoothDevices = new LinkedList<>();

    public void put(BluetoothDevice bluetoothDevice){
        if (!mBluetoothDevices.contains(bluetoothDevice)) {
            mBluetoothDevices.add(bluetoothDevice);
        }
    }

    public static BluetoothDevicePool getInstance(){
        return mInstance;
    }

    public synchronized BluetoothDevice take(){
        if (mBluetoothDevices.isEmpty()) {
            return null;
        }
        return  mBluetoothDevices.removeFirst();
    }
}
