/*
 * Keeps one shared list of activities so that callers can later remove or finish a registered
 * screen by its component name. It also has two static helpers that start another app's activity.
 * Registration and lookup go through the singleton returned by getDefault. The list is not
 * synchronized.
 */
package com.galnezo.intellect.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {
    private final static ActivityUtils mInstance = new ActivityUtils();
    private List<Activity> mList;

    private ActivityUtils() {
        mList = new ArrayList<>();
        mList.clear();
    }

    public static ActivityUtils getDefault() {
        return mInstance;
    }

    /**
     * Duplicates are skipped, using the activity's equals.
     */
    public void addActivity(Activity activity) {
        if (!mList.contains(activity)) {
            mList.add(activity);
        }
    }

    /**
     * Only the first activity whose component name matches is removed; the break right after the
     * removal stops the for-each loop before its iterator sees the changed list.
     */
    public void removeActivity(ComponentName componentName) {
        for (Activity m : mList) {
            if (m.getComponentName().equals(componentName)) {
                mList.remove(m);
                break;
            }
        }
    }

    public void finishActivity(ComponentName componentName) {
        for (Activity m : mList) {
            if (m.getComponentName().equals(componentName)) {
                m.finish();
                mList.remove(m);
                break;
            }
        }
    }



    /**
     * Does nothing when the package manager has no launch intent for the package.
     */
    public static void showActivity(Activity context, String PackageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(PackageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void showActivity(Activity context, String PackageName, String ClassName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PackageName, ClassName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starts the activity only if something resolves the explicit component; otherwise the
        // call does nothing.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }


}
