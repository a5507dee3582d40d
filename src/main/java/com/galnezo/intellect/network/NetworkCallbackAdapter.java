/*
 * Gives every NetworkCallback method an empty body, so a subclass overrides only the download,
 * size, pause and failure events it needs and the rest are ignored.
 */
package com.galnezo.intellect.network;

import java.io.File;

public abstract class NetworkCallbackAdapter implements NetworkCallback {

    @Override
    public void onDownloadListener(int totalFileSize, int singleReadLength) {
    }

    @Override
    public void onSuccess(File updateFile) {
    }

    @Override
    public void onFail(Throwable e) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void getFileSize(int fileSize) {

    }

    @Override
    public void unKnowApkSizeListen() {

    }

    @Override
    public void onError() {

    }
}
