/*
 * Stand-in for the unavailable HF smartlink library (com.hiflying.smartlink): results of a
 * linker run, delivered on the main thread.
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {

    /** A module received the credentials and joined the network. */
    void onLinked(SmartLinkedModule module);

    /** The run ended after at least one module was linked. */
    void onCompleted();

    /** No module answered within the timeout. */
    void onTimeOut();
}
