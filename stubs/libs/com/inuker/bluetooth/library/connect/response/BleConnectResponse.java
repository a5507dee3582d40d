/*
 * Stand-in for the unavailable BluetoothKit library (com.inuker.bluetooth.library): result of BluetoothClient.connect, on the main thread: code 0 with the discovered
 * services, or a negative code (-1 failed, -7 timed out) with null.
 */
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {

    void onResponse(int code, BleGattProfile data);
}
