/*
 * Stand-in for the unavailable BluetoothKit library (com.inuker.bluetooth.library): what BluetoothClient.search looks for: a BLE scan lasting the given time.
 */
package com.inuker.bluetooth.library.search;

public class SearchRequest {

    private final int bleDuration;

    private SearchRequest(int bleDuration) {
        this.bleDuration = bleDuration;
    }

    /** Length of the BLE scan in milliseconds. */
    public int getBleDuration() {
        return bleDuration;
    }

    public static class Builder {
        private int bleDuration;

        public Builder searchBluetoothLeDevice(int durationMs) {
            bleDuration = durationMs;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(bleDuration);
        }
    }
}
