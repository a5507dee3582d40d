/*
 * Stand-in for the unavailable BluetoothKit library (com.inuker.bluetooth.library): progress of BluetoothClient.search, on the main thread: started, each device once,
 * then stopped (time is up) or canceled (stopSearch, Bluetooth off, scan failure).
 */
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchResponse {

    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
