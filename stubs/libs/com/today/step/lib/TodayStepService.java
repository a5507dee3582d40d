/*
 * Stand-in for the unavailable TodayStepCounter library (com.today.step.lib): a started and bound
 * Service that counts today's steps from the hardware step counter (Sensor.TYPE_STEP_COUNTER,
 * steps since boot). Today's steps = current counter - counter at the first reading of the day;
 * that base, the date and the last values are kept in SharedPreferences so they survive restarts
 * of the service; a counter that went backwards (reboot) continues from the steps already counted.
 * The binder implements ISportStepInterface.
 */
package com.today.step.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TodayStepService extends Service implements SensorEventListener {

    private static final String PREFS = "today_step_counter";
    private static final String KEY_DATE = "date";
    private static final String KEY_BASE = "base_counter";
    private static final String KEY_LAST = "last_counter";
    private static final String KEY_STEPS = "today_steps";

    private SensorManager mSensorManager;
    private SharedPreferences mPrefs;

    private final ISportStepInterface.Stub mBinder = new ISportStepInterface.Stub() {
        @Override
        public int getCurrentTimeSportStep() {
            return getTodaySteps();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mPrefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            mSensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_STEP_COUNTER) {
            return;
        }
        onCounter((long) event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** One reading of the step counter (steps since boot). */
    private synchronized void onCounter(long counter) {
        String today = today();
        long base;
        if (!today.equals(mPrefs.getString(KEY_DATE, null))) {
            // first reading of the day
            base = counter;
        } else {
            base = mPrefs.getLong(KEY_BASE, counter);
            long last = mPrefs.getLong(KEY_LAST, counter);
            if (counter < last) {
                // the counter restarted from 0 (reboot): the steps since then add to those
                // already counted today
                base = -mPrefs.getInt(KEY_STEPS, 0);
            }
        }
        int steps = (int) Math.max(0, counter - base);
        mPrefs.edit()
                .putString(KEY_DATE, today)
                .putLong(KEY_BASE, base)
                .putLong(KEY_LAST, counter)
                .putInt(KEY_STEPS, steps)
                .apply();
    }

    private synchronized int getTodaySteps() {
        if (!today().equals(mPrefs.getString(KEY_DATE, null))) {
            return 0; // no reading yet today
        }
        return mPrefs.getInt(KEY_STEPS, 0);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
