/*
 * Stand-in for the unavailable BluetoothKit library (com.inuker.bluetooth.library): result of BluetoothClient.write on the main thread (0 = written).
 */
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {

    void onResponse(int code);
}
