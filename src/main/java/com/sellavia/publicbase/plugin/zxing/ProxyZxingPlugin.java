/*
 * Singleton wrapping an optional IZxingPlugin named by the "zxingPlugin" config key. The plugin is
 * resolved once, while the class initializes, so PlatformConfig must be loaded before this class
 * is first touched. Otherwise the plugin stays null and scanning and generate do nothing. Results
 * return through a main-thread Handler, which passes each message's what and obj to the last
 * registered callback.
 */
package com.sellavia.publicbase.plugin.zxing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sellavia.publicbase.config.PlatformConfig;
import com.sellavia.publicbase.factory.ClassFactory;

public class ProxyZxingPlugin {

    private static ProxyZxingPlugin sInstance;

    static {
        sInstance = new ProxyZxingPlugin();
    }

    private ProxyZxingPlugin() {
    }

    public static ProxyZxingPlugin getInstance() {
        return sInstance;
    }

    /**
     * The initializer runs inside the constructor during static initialization, and the value is
     * never reassigned.
     */
    private IZxingPlugin zxingPluginInstance = getZxingPluginInstance();

    //1.反射获取zxingplugin插件
    private IZxingPlugin getZxingPluginInstance() {
        String path = PlatformConfig.getInstance().get("zxingPlugin");
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Object classForNameInstance = ClassFactory.getClassForNameInstance(path);
        // The cast throws ClassCastException if the named class does not implement IZxingPlugin.
        return (IZxingPlugin) classForNameInstance;
    }

    /**
     * Only one callback is kept, and each scanning call replaces the previous one.
     */
    private IZxingPlugin.IScanResultCallback mCallback;

    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //调用回来的mHandler
            //把CallBack回来的结果进行处理
            if (mCallback != null) {
                // msg.obj must be a String or null, or this cast throws. For example, what = 1
                // with obj "abc" calls onResult(1, "abc") on the main thread. Messages that arrive
                // with no callback set are dropped.
                mCallback.onResult(msg.what, (String) msg.obj);
            }
        }
    };

    public void scanning(IZxingPlugin.IScanResultCallback callback) {
        // The callback is stored even when no plugin is loaded, in which case nothing ever invokes
        // it.
        this.mCallback = callback;
        if (zxingPluginInstance != null) {
            zxingPluginInstance.scanning();
        }
    }

    public void generate(String data) {
        if (zxingPluginInstance != null) {
            zxingPluginInstance.generate(data);
        }
    }

    /**
     * Plugins send their scan result as a Message to this Handler so the callback runs on the main
     * thread.
     */
    public Handler getMainHandler() {
        return mMainHandler;
    }

}
