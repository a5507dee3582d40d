/*
 * Contract for plugins that receive the host's Application and Activity lifecycle callbacks and
 * attachBaseContext. ProxyPublicPlugin forwards each of these to every loaded implementation.
 */
package com.sellavia.publicbase.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public interface IPublicPlugin {

    //Application
    //宿主的Activity的不同的生命周期
    void applicationOnCreate(Application application);

    void activityOnCreate(Activity activity, Bundle savedInstanceState);

    void activityOnStart(Activity activity);

    void activityOnResume(Activity activity);

    void activityOnPause(Activity activity);

    void activityOnStop(Activity activity);

    void activityOnDestroy(Activity activity);

    //配置文件PlatformConfig  Config
    void attachBaseContext(Context context);

}
