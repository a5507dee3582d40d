/*
 * No-op implementation of every IPublicPlugin method, so a plugin class can extend it and override
 * only the callbacks it needs. The class is not declared abstract and has the implicit public
 * no-argument constructor, so ClassFactory can also instantiate it directly.
 */
package com.sellavia.publicbase.plugin.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sellavia.publicbase.plugin.IPublicPlugin;

public class AbstractIPublicPluginImpl implements IPublicPlugin {

    @Override
    public void applicationOnCreate(Application application) {
    }

    @Override
    public void activityOnCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void activityOnStart(Activity activity) {

    }

    @Override
    public void activityOnResume(Activity activity) {

    }

    @Override
    public void activityOnPause(Activity activity) {

    }

    @Override
    public void activityOnStop(Activity activity) {

    }

    @Override
    public void activityOnDestroy(Activity activity) {

    }

    @Override
    public void attachBaseContext(Context context) {

    }
}
