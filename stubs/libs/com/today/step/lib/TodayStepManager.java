/*
 * Stand-in for the unavailable TodayStepCounter library (com.today.step.lib): starts the step
 * counting service for the whole application.
 */
package com.today.step.lib;

import android.app.Application;
import android.content.Intent;

public class TodayStepManager {

    /** Starts TodayStepService, which counts today's steps from the step-counter sensor. */
    public static void startTodayStepService(Application application) {
        application.startService(new Intent(application, TodayStepService.class));
    }
}
