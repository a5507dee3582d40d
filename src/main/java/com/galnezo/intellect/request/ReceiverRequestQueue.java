package com.galnezo.intellect.request;

import com.galnezo.intellect.listener.OnReceiverCallback;

import java.util.HashMap;

/**
 * The receivers of incoming Bluetooth data, keyed by an action string. Registration happens on the
 * main thread while the Bluetooth thread reads, so every access is synchronized and getMap hands
 * out a copy that can be iterated safely.
 */
public class ReceiverRequestQueue implements IRequestQueue {

    private final HashMap<String, OnReceiverCallback> mMap = new HashMap<>();

    @Override
    public synchronized OnReceiverCallback get(String action) {
        return mMap.get(action);
    }

    /** Registers callback under action, replacing any earlier one. */
    @Override
    public synchronized void set(String action, OnReceiverCallback callback) {
        mMap.put(action, callback);
    }

    public synchronized void removeRequest(String action) {
        mMap.remove(action);
    }

    /** A snapshot of the registered receivers. */
    public synchronized HashMap<String, OnReceiverCallback> getMap() {
        return new HashMap<>(mMap);
    }
}
