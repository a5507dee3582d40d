// Stand-in for the unavailable RxTool library (com.vondear.rxtool): keeps the application
// Context given to init() and hands it out to the rest of the app through getContext().
package com.vondear.rxtool;

import android.content.Context;

public class RxTool {

    private static Context sContext;

    private RxTool() {
    }

    /** Stores the application context; call once from Application.onCreate. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /** The context stored by init(); throws if init() has not run yet. */
    public static Context getContext() {
        if (sContext == null) {
            throw new NullPointerException("RxTool.init(Context) must be called before RxTool.getContext()");
        }
        return sContext;
    }
}
