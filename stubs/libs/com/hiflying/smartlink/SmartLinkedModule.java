/*
 * Stand-in for the unavailable HF smartlink library (com.hiflying.smartlink): a Wi-Fi module that
 * answered a linker, with its MAC and the IP it got on the network.
 */
package com.hiflying.smartlink;

public class SmartLinkedModule {

    private final String mMac;
    private final String mIp;

    public SmartLinkedModule(String mac, String ip) {
        mMac = mac;
        mIp = ip;
    }

    public String getMac() {
        return mMac;
    }

    public String getIp() {
        return mIp;
    }

    @Override
    public String toString() {
        return "SmartLinkedModule{mac='" + mMac + "', ip='" + mIp + "'}";
    }
}
