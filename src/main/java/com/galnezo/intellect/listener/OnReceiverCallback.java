/*
 * Callback interface that delivers a raw byte array to its receiver.
 */
package com.galnezo.intellect.listener;

public interface OnReceiverCallback {
    void onReceiver(byte[] datas);
}
