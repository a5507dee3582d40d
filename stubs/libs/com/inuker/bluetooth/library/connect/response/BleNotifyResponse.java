/*
 * Stand-in for the unavailable BluetoothKit library (com.inuker.bluetooth.library): result of BluetoothClient.notify (onResponse, 0 = subscribed) and then every
 * notification of the characteristic (onNotify), on the main thread.
 */
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {

    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
