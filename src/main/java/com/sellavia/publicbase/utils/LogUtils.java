/*
 * Thin wrapper over android.util.Log that filters every call by one static threshold, logLevel,
 * which any caller can change at runtime. Each of the four levels has three overloads: the
 * package-name tag, an explicit tag, or the simple class name of a passed object.
 */
package com.sellavia.publicbase.utils;

import android.util.Log;

import com.vondear.rxtool.RxTool;

/**
 * desc : 日志工具
 */
public class LogUtils {

    /**
     * A call prints when logLevel is at least its level's rank below. At 5 all four levels print,
     * at 2 only e and i print, and at 0 nothing prints.
     */
    public static int logLevel = 5;
    private static int error = 1;
    private static int info = 2;
    private static int debug = 3;
    private static int warm = 4;
    /**
     * Read once when the class loads, so RxTool must already hold a context before any LogUtils
     * member is first touched.
     */
    private static final String DEFAULT_TAG = RxTool.getContext().getPackageName();

    public static void e(String text) {
        if (logLevel >= error) {
            // Concatenating with "" turns a null text into the string "null" instead of passing
            // null to Log.
            Log.e(DEFAULT_TAG, "" + text);
        }
    }

    public static void i(String text) {
        if (logLevel >= info) {
            Log.i(DEFAULT_TAG, "" + text);
        }
    }

    public static void d(String text) {
        if (logLevel >= debug) {
            Log.d(DEFAULT_TAG, "" + text);
        }
    }

    public static void w(String text) {
        if (logLevel >= warm) {
            Log.w(DEFAULT_TAG, "" + text);
        }
    }

    public static void e(String tag, String text) {
        if (logLevel >= error) {
            Log.e(tag, "" + text);
        }
    }

    public static void i(String tag, String text) {
        if (logLevel >= info) {
            Log.i(tag, "" + text);
        }
    }

    public static void d(String tag, String text) {
        if (logLevel >= debug) {
            Log.d(tag, "" + text);
        }
    }

    public static void w(String tag, String text) {
        if (logLevel >= warm) {
            Log.w(tag, "" + text);
        }
    }

    public static void e(Object activity, String text) {
        if (logLevel >= error) {
            // The tag is the simple name of the object's runtime class, so any object works, not
            // only an activity. An anonymous class gives an empty simple name.
            Log.e(activity.getClass().getSimpleName(), "" + text);
        }
    }

    public static void i(Object activity, String text) {
        if (logLevel >= info) {
            Log.i(activity.getClass().getSimpleName(), "" + text);
        }
    }

    public static void d(Object activity, String text) {
        if (logLevel >= debug) {
            Log.d(activity.getClass().getSimpleName(), "" + text);
        }
    }

    public static void w(Object activity, String text) {
        if (logLevel >= warm) {
            Log.w(activity.getClass().getSimpleName(), "" + text);
        }
    }


}
