/*
 * Process-wide singleton that starts and binds the step-counter service, then polls it for today's
 * step count. Once connected, the handler first fires after one second, then reschedules itself
 * every ten seconds, storing the count in mStepSum and printing it when it changes. onDestroy
 * unbinds and nulls the interface, after which each poll skips the query but still schedules the
 * next one.
 */
package com.galnezo.intellect.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

public class StepCountGettingManager {

    private static long TIME_INTERVAL_REFRESH = 10 * 1000L; //每10秒更新一次数据
    private static StepCountGettingManager mInstance = new StepCountGettingManager();
    private ISportStepInterface iSportStepInterface;
    private int mStepSum;
    private Handler mDelayHandler = new Handler(new TodayStepCounterCall());

    /**
     * Binding callback: converts the binder to the AIDL interface and starts the polling loop.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
            mDelayHandler.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static StepCountGettingManager getInstance() {
        return mInstance;
    }

    public void onDestroy(Activity activity) {
        activity.unbindService(mServiceConnection);
        iSportStepInterface = null;
    }

    public void initTodayStepService(Activity activity) {
        // The service is started before binding, so it keeps running after onDestroy unbinds.
        TodayStepManager.startTodayStepService(activity.getApplication());
        Intent intent = new Intent(activity, TodayStepService.class);
        Intent intentService = new Intent();
        activity.startService(intent);
        activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 定时器 定时获取计步数据
     */
    private class TodayStepCounterCall implements Handler.Callback {

        /**
         * Last printed count, starting at 0, so a count of 0 is never printed.
         */
        private int tempStep;

        @Override
        public boolean handleMessage(Message msg) {
            if (iSportStepInterface != null) {
                try {
                    mStepSum = iSportStepInterface.getCurrentTimeSportStep();
                }catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (mStepSum != tempStep) {
                    System.out.println(mStepSum);
                    tempStep = mStepSum;
                }
            }

            // Reschedules whether or not the interface is bound, so the loop never ends once
            // started.
            mDelayHandler.sendEmptyMessageDelayed(0, TIME_INTERVAL_REFRESH);
            return false;
        }
    }
}
