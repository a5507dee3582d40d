/*
 * Declares how to store and look up an OnReceiverCallback by its action string.
 */
package com.galnezo.intellect.request;

import com.galnezo.intellect.listener.OnReceiverCallback;

public interface IRequestQueue {

    public OnReceiverCallback get(String action);

    public void set(String action, OnReceiverCallback method);
}
