/*
 * Builds and shows a loading dialog with the given message, cancellable but not by touching
 * outside it, and returns it so the caller can dismiss it.
 */
package com.galnezo.intellect.util;

import android.app.Activity;

import com.android.tu.loadingdialog.LoadingDailog;

public class DialogUtils {

    public static LoadingDailog showLoadingDialog(Activity activity, String msg) {
        LoadingDailog dialog = new LoadingDailog.Builder(activity)
                .setMessage(msg)
                .setCancelable(true)
                .setCancelOutside(false).create();
        dialog.show();
        return dialog;
    }
}
