/*
 * Stand-in for the unavailable HF smartlink library (com.hiflying.smartlink): the common part of
 * both linkers. Getting credentials to a module over the air is the module's part, so the stand-in
 * hands them to the modules within reach through a small hook, sAir, which a module stand-in sets
 * (null: no module in reach). Each module that answers is reported once by onLinked, then the run
 * ends with onCompleted; with no answer within the timeout the run ends with onTimeOut. All
 * listener calls are made on the main thread.
 */
package com.hiflying.smartlink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class AbstractSmartLinker implements ISmartLinker {

    /** The Wi-Fi modules in provisioning mode within reach of the phone. */
    public interface Air {
        /**
         * The phone sends SSID and password (protocol version 3 or 7, with the multicast mix type,
         * 0 for version 3). A module that takes them calls answer.linked(mac, ip), from any
         * thread, once it has joined the network.
         */
        void send(int version, int mixType, String ssid, String password, String others, Answer answer);

        /** The phone stopped sending. */
        void stop();
    }

    public interface Answer {
        void linked(String mac, String ip);
    }

    /** Set by a module stand-in; null means no module in reach. */
    public static volatile Air sAir;

    /** Time a run waits for a module before onTimeOut. */
    public static final int DEFAULT_TIMEOUT_MS = 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnSmartLinkListener mListener;
    private String mOthers = "";
    private Air mRunningAir;
    /** Identifies the current run, so that answers of an earlier run are ignored. */
    private Object mRun;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (mRun == null) {
                return;
            }
            finish();
            if (mListener != null) {
                mListener.onTimeOut();
            }
        }
    };

    /** 3 for the sniffer linker, 7 for the multicast linker. */
    protected abstract int version();

    /** How the credentials are mixed into the packets (multicast linker only). */
    protected int mixType() {
        return 0;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        mListener = listener;
    }

    @Override
    public void setOthers(String others) {
        mOthers = others == null ? "" : others;
    }

    @Override
    public synchronized void start(Context context, String password, String... ssid) throws Exception {
        if (mRun != null) {
            throw new IllegalStateException("smartlink is already running");
        }
        if (ssid == null || ssid.length == 0 || TextUtils.isEmpty(ssid[0])) {
            throw new IllegalArgumentException("no SSID");
        }
        final Object run = new Object();
        mRun = run;
        mHandler.postDelayed(mTimeout, DEFAULT_TIMEOUT_MS);
        Air air = sAir;
        mRunningAir = air;
        if (air != null) {
            air.send(version(), mixType(), ssid[0], password == null ? "" : password, mOthers, new Answer() {
                @Override
                public void linked(final String mac, final String ip) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onModuleLinked(run, new SmartLinkedModule(mac, ip));
                        }
                    });
                }
            });
        }
    }

    @Override
    public synchronized void stop() {
        if (mRun != null) {
            finish();
        }
    }

    private void onModuleLinked(Object run, SmartLinkedModule module) {
        if (run != mRun) {
            return; // stopped, timed out or already completed
        }
        finish();
        if (mListener != null) {
            mListener.onLinked(module);
        }
        if (mListener != null) {
            mListener.onCompleted();
        }
    }

    private synchronized void finish() {
        mRun = null;
        mHandler.removeCallbacks(mTimeout);
        Air air = mRunningAir;
        mRunningAir = null;
        if (air != null) {
            air.stop();
        }
    }
}
