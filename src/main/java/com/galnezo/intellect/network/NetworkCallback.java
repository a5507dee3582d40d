package com.galnezo.intellect.network;

import java.io.File;

/**
 * Download callbacks; both sizes are int, so progress values cannot exceed Integer.MAX_VALUE
 * bytes.
 */
public interface NetworkCallback {

    /**
     * 文件正在下载
     * @param totalFileSize 总大小
     * @param sumReadByte 已下载大小
     */
    void onDownloadListener(int totalFileSize, int sumReadByte);

    /**
     * 文件下载成功
     */
    void onSuccess(File updateFile);

    /**
     * 下载失败
     */
    void onFail(Throwable e);

    /**
     * 暂停下载
     */
    void onPause();

    /**
     * 获取文件大小
     */
    void getFileSize(int fileSize);

    void unKnowApkSizeListen();

    void onError();
}
