// Stand-in for the unavailable RxTool library (com.vondear.rxtool): vibrates the device once
// through the system Vibrator service (needs the VIBRATE permission).
package com.vondear.rxtool;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class RxVibrateTool {

    private RxVibrateTool() {
    }

    /** Vibrates once for the given number of milliseconds. */
    public static void vibrateOnce(Context context, int millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
    }
}
