/*
 * Runs tasks off the main thread through a shared pool or a single-thread queue for ordered work,
 * or posts them to the main thread. All three are held by the singleton INST.
 */
package com.galnezo.intellect.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;


public class ThreadPoolUtils {
    public final static ThreadPoolUtils INST = new ThreadPoolUtils();
    private ExecutorService executors;
    private ThreadPoolExecutor mExecutor;
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ThreadPoolUtils() {
        executors = null;
        try {
            // With an unbounded queue the pool never grows past its 15 core threads, because extra
            // threads are added only when the queue is full.
            mExecutor = new ThreadPoolExecutor(15, 25, 1, TimeUnit.SECONDS, new LinkedBlockingQueue(),
                    Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.AbortPolicy());
        } catch (Exception e) {
            mExecutor = null;
        }
    }

    public void execute(Runnable run) {
        try {
            if (null != mExecutor) {
                mExecutor.execute(run);
            } else {
                // If the pool could not be built, each task gets its own new thread; any exception
                // from submission is caught and dropped.
                new Thread(run).start();
            }
        } catch (Exception e) {
        }
    }

    public void addQueue(Runnable runnable) {
        ExecutorService es = getExecutorService();
        if (es != null) {
            es.execute(runnable);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one executor; tasks then run one at
     * a time in submission order.
     */
    private synchronized ExecutorService getExecutorService() {
        if (null == executors) {
            executors = Executors.newFixedThreadPool(1);
        }
        return executors;
    }

    public void excuteInMainThread(Runnable run) {
        mMainHandler.post(run);
    }

}
