// Stand-in for the unavailable RxTool library (com.vondear.rxtool.view.RxToast): each call shows
// a real android.widget.Toast with the given text on the main thread, using the context from
// RxTool.getContext(). The styled backgrounds/icons of the real library are left out.
package com.vondear.rxtool.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.vondear.rxtool.RxTool;

public class RxToast {

    private RxToast() {
    }

    public static void info(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void info(String message, int duration) {
        show(message, duration);
    }

    public static void warning(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void warning(String message, int duration) {
        show(message, duration);
    }

    public static void error(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void error(String message, int duration) {
        show(message, duration);
    }

    public static void success(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void success(String message, int duration) {
        show(message, duration);
    }

    public static void showToast(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    private static void show(final String message, final int duration) {
        final int length = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(RxTool.getContext(), message, length).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(RxTool.getContext(), message, length).show());
        }
    }
}
