/*
 * Base for presenters. Each instance gets its own CompositeDisposable and a Handler on the main
 * looper for posting results back to the UI thread. Subclasses implement release, which the base
 * activity and fragment call when they are torn down.
 */
package com.galnezo.intellect.base;

import android.os.Handler;
import android.os.Looper;

import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.domain.LoginInfo;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter 基类
 */
public abstract class BasePresenter {
    protected String TAG = getClass().getSimpleName();
    protected CompositeDisposable mCompositeDisposable;
    protected Handler mMainHandler;

    public BasePresenter() {
        mCompositeDisposable = new CompositeDisposable();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public abstract void release();

    public LoginInfo queryCurrentUserInfo() {
        return IntellectConfig.getLoginInfo();
    }
}
