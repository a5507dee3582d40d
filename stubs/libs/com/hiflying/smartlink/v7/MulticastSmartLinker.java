/*
 * Stand-in for the unavailable HF smartlink library (com.hiflying.smartlink.v7): the version 7
 * (multicast) linker, a process-wide instance. See AbstractSmartLinker for what it does.
 */
package com.hiflying.smartlink.v7;

import com.hiflying.smartlink.AbstractSmartLinker;

public class MulticastSmartLinker extends AbstractSmartLinker {

    private static MulticastSmartLinker sInstance;
    private int mMixType;

    public static synchronized MulticastSmartLinker getInstance() {
        if (sInstance == null) {
            sInstance = new MulticastSmartLinker();
        }
        return sInstance;
    }

    private MulticastSmartLinker() {
    }

    /** How the credentials are mixed into the multicast packets; the modules get it with them. */
    public void setMixType(int mixType) {
        mMixType = mixType;
    }

    @Override
    protected int mixType() {
        return mMixType;
    }

    @Override
    protected int version() {
        return 7;
    }
}
