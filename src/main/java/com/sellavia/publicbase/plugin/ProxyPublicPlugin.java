/*
 * Singleton that builds a plugin list from the "plugin" config value and passes each lifecycle
 * callback to every plugin in list order. initPlugin must run after PlatformConfig is loaded,
 * because it reads the config once. Until it runs the list is empty, and every forwarding method
 * does nothing.
 */
package com.sellavia.publicbase.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sellavia.publicbase.config.PlatformConfig;
import com.sellavia.publicbase.factory.ClassFactory;

import java.util.ArrayList;

public class ProxyPublicPlugin {

    private static ProxyPublicPlugin sInstance;

    static {
        sInstance = new ProxyPublicPlugin();
    }

    private ProxyPublicPlugin() {
        // The list is created here, so the forwarding loops never see null.
        plugins = new ArrayList<>();
    }

    public static ProxyPublicPlugin getInstance() {
        return sInstance;
    }
    //初始化
    //App启动初始化:判断App启动了几个

    private ArrayList<IPublicPlugin> plugins;

    public void initPlugin() {

        //有时我只需要去加载插件，不用加载所有的
        //吧相关的插件配置信息写到assert底下

        //1.找到Config文件里有配置插件名称
        String packagePath = PlatformConfig.getInstance().get("plugin");
        // A missing "plugin" key comes back as "", which leaves the list empty.
        if (TextUtils.isEmpty(packagePath)) {
            return;
        }
        //如果存在多个插件
        String packagePaths[] = packagePath.split("\\|");
        for (String path : packagePaths) {
            //反射获取IPublicPlugin
            IPublicPlugin classForNameInstance = (IPublicPlugin) ClassFactory.getClassForNameInstance(path);
            // Names that fail to instantiate come back as null and are skipped.
            if (classForNameInstance != null) {
                plugins.add(classForNameInstance);
            }
        }
    }


    public void activityOnCreate(Activity activity, Bundle savedInstanceState) {
        // Plugins are called in config order. An exception from one plugin propagates and the
        // remaining plugins miss that callback, and the same holds for every loop below.
        for (IPublicPlugin plugin : plugins) {
            plugin.activityOnCreate(activity, savedInstanceState);
        }
    }

    public void attachBaseContext(Context context) {
        for (IPublicPlugin plugin : plugins) {
            plugin.attachBaseContext(context);
        }
    }

    public void applicationOnCreate(Application application) {
        for (IPublicPlugin plugin : plugins) {
            plugin.applicationOnCreate(application);
        }
    }


    public void activityOnDestroy(Activity activity) {
        for (IPublicPlugin plugin : plugins) {
            plugin.activityOnDestroy(activity);
        }
    }

    public void activityOnStart(Activity activity) {
        for (IPublicPlugin plugin : plugins) {
            plugin.activityOnStart(activity);
        }
    }

    public void activityOnResume(Activity activity) {
        for (IPublicPlugin plugin : plugins) {
            plugin.activityOnResume(activity);
        }
    }

    public void activityOnStop(Activity activity) {
        for (IPublicPlugin plugin : plugins) {
            plugin.activityOnStop(activity);
        }
    }


    public void activityOnPause(Activity activity) {
        for (IPublicPlugin plugin : plugins) {
            plugin.activityOnPause(activity);
        }
    }
}
