/*
 * Stand-in for the unavailable BluetoothKit library (com.inuker.bluetooth.library): told when a device's connection comes up (Constants.STATUS_CONNECTED, 16) or goes down
 * (Constants.STATUS_DISCONNECTED, 32). Called on the main thread.
 */
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {

    public abstract void onConnectStatusChanged(String mac, int status);
}
