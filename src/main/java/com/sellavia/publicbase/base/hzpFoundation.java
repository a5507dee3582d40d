/*
 * Singleton entry point that the host app calls from its Application and Activity lifecycle
 * callbacks. attachBaseContext first loads assets/config.json into PlatformConfig, then has
 * ProxyPublicPlugin instantiate the plugins listed there, then forwards the context to them. That
 * order matters, because initPlugin reads the "plugin" key from the loaded config. Every other
 * lifecycle method forwards to ProxyPublicPlugin. applicationOnCreate first initializes RxTool.
 * The class also holds one host Activity reference that callers set and read.
 */
package com.sellavia.publicbase.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.sellavia.publicbase.config.PlatformConfig;
import com.sellavia.publicbase.plugin.ProxyPublicPlugin;
import com.sellavia.publicbase.utils.StreamUtils;
import com.vondear.rxtool.RxTool;

import java.io.InputStream;

public class hzpFoundation {

    private static hzpFoundation sInstance;
    /**
     * Null until setMainActivity is called; it keeps a strong reference to whatever Activity was
     * stored last.
     */
    private Activity mActivity;

    static {
        sInstance = new hzpFoundation();
    }
    private hzpFoundation() {
    }

    public static hzpFoundation getInstance() {
        return sInstance;
    }

    public void attachBaseContext(Context context) {

        //读取IO流，解析配置文件，加载最新的配置文件
        AssetManager assetManager = context.getAssets();
        try {
            // If config.json is missing or unreadable, the exception is only logged and
            // setJsonToConfig never runs. PlatformConfig then keeps DEBUG true and empty URLs, and
            // get("plugin") returns "", so no plugins load.
            InputStream is = assetManager.open("config.json");
            //获取到的配置文件,加载最新的配置
            String jsonStr = StreamUtils.inputStreamToString(is);
            //最新的配置
            PlatformConfig.getInstance().setJsonToConfig(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initPlugin appends to the plugin list, so each extra call to attachBaseContext registers
        // every configured plugin again and they receive callbacks twice.
        ProxyPublicPlugin proxyPublicPlugin = ProxyPublicPlugin.getInstance();
        proxyPublicPlugin.initPlugin();

        //把工作交给ProxyPublicPlugin,那么涉及初始化,必须交给ProxyPublicPlugin管理
        ProxyPublicPlugin.getInstance().attachBaseContext(context);
    }

    //如果需要用宿主Activity，此时存进来
    public Activity getMainActivity() {
        return mActivity;
    }

    public void setMainActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void activityOnCreate(Activity activity,Bundle savedInstanceState) {
        ProxyPublicPlugin.getInstance().activityOnCreate(activity, savedInstanceState);
    }

    public void applicationOnCreate(Application application) {
        //初始化工具类
        RxTool.init(application);
        // RxTool is initialized before any plugin's applicationOnCreate runs, so plugins see it
        // already set up.
        ProxyPublicPlugin.getInstance().applicationOnCreate(application);
    }

    public void activityOnStart(Activity activity) {
        ProxyPublicPlugin.getInstance().activityOnStart(activity);
    }

    public void activityOnResume(Activity activity) {
        ProxyPublicPlugin.getInstance().activityOnResume(activity);
    }

    public void activityOnStop(Activity activity) {
        ProxyPublicPlugin.getInstance().activityOnStop(activity);
    }

    public void activityOnDestroy(Activity activity) {
        ProxyPublicPlugin.getInstance().activityOnDestroy(activity);
    }

    public void activityOnPause(Activity activity) {
        ProxyPublicPlugin.getInstance().activityOnPause(activity);
    }
}
