/*
 * Stand-in for the unavailable HF smartlink library (com.hiflying.smartlink): the interface of a
 * linker that hands a Wi-Fi network's SSID and password to Wi-Fi modules in provisioning mode.
 */
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {

    void setOnSmartLinkListener(OnSmartLinkListener listener);

    /** Extra text sent to the modules along with the credentials. */
    void setOthers(String others);

    /** Starts sending the password for the given SSID (the first one) until a module answers, stop or timeout. */
    void start(Context context, String password, String... ssid) throws Exception;

    void stop();
}
