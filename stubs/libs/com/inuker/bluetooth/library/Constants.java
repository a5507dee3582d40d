/*
 * Stand-in for the unavailable BluetoothKit library (com.inuker.bluetooth.library): the result and status codes BluetoothClient reports.
 */
package com.inuker.bluetooth.library;

public class Constants {

    // results of connect, notify and write
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    public static final int REQUEST_TIMEDOUT = -7;

    // BluetoothClient.getConnectStatus
    public static final int STATUS_DEVICE_DISCONNECTED = 0;
    public static final int STATUS_DEVICE_CONNECTING = 1;
    public static final int STATUS_DEVICE_CONNECTED = 2;
    public static final int STATUS_DEVICE_DISCONNECTING = 3;

    // BleConnectStatusListener.onConnectStatusChanged
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}
