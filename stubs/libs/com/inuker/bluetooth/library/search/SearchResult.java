/*
 * Stand-in for the unavailable BluetoothKit library (com.inuker.bluetooth.library): a device found by a search, with its signal strength and advertisement. Two results are
 * equal when they are for the same device.
 */
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {

    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchResult)) {
            return false;
        }
        BluetoothDevice other = ((SearchResult) o).device;
        return device == null ? other == null : device.equals(other);
    }

    @Override
    public int hashCode() {
        return device != null ? device.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "SearchResult{" + (device != null ? device.getAddress() : null) + ", rssi=" + rssi + "}";
    }
}
