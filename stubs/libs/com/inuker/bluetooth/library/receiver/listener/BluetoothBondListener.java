/*
 * Stand-in for the unavailable BluetoothKit library (com.inuker.bluetooth.library): told of every bond state change of a device
 * (BluetoothDevice.BOND_NONE / BOND_BONDING / BOND_BONDED). Called on the main thread.
 */
package com.inuker.bluetooth.library.receiver.listener;

public abstract class BluetoothBondListener {

    public abstract void onBondStateChanged(String mac, int bondState);
}
