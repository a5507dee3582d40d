/*
 * Process-wide setup: installs MultiDex and hands the base context to hzpFoundation, then in
 * onCreate notifies it again before initializing LitePal and SoundPoolManager.
 */
package com.galnezo.intellect.base;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.galnezo.intellect.manager.SoundPoolManager;
import com.sellavia.publicbase.base.hzpFoundation;

import org.litepal.LitePal;

public class MainApplication extends Application {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate.
        MultiDex.install(this);
        hzpFoundation.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        hzpFoundation.getInstance().applicationOnCreate(this);
        //清除默认的未捕获异常处理器
        Thread.setDefaultUncaughtExceptionHandler(null);
        //数据库
        LitePal.initialize(this);
        SoundPoolManager.init(this);
    }

}
