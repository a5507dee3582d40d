/*
 * Stand-in for the unavailable HF smartlink library (com.hiflying.smartlink.v3): the version 3
 * (sniffer) linker, a process-wide instance. See AbstractSmartLinker for what it does.
 */
package com.hiflying.smartlink.v3;

import com.hiflying.smartlink.AbstractSmartLinker;

public class SnifferSmartLinker extends AbstractSmartLinker {

    private static SnifferSmartLinker sInstance;

    public static synchronized SnifferSmartLinker getInstance() {
        if (sInstance == null) {
            sInstance = new SnifferSmartLinker();
        }
        return sInstance;
    }

    private SnifferSmartLinker() {
    }

    @Override
    protected int version() {
        return 3;
    }
}
