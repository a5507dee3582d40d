/*
 * Holds app configuration parsed from the "config" object of a JSON string. Every entry is stored
 * as a string in a lazily created map. Three keys are also copied into public static fields:
 * debug, url/debugUrl and websocketUrl. get returns "" instead of null for absent keys.
 */
package com.sellavia.publicbase.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class PlatformConfig {

    private static PlatformConfig sInstance;
    //全局的debug
    public static boolean DEBUG = true;//初始化默认
    /**
     * Left as "" unless both "url" and "debugUrl" are present; one of them alone is ignored.
     */
    public static String BASE_URL = "";//根据debug基址来判断
    public static String WEBSOCKET_URL = "";

    private PlatformConfig() {

    }

    static {
        sInstance = new PlatformConfig();
    }

    public static PlatformConfig getInstance() {
        return sInstance;
    }

    /**
     * Null until the first get or put creates it.
     */
    private Map<String, String> mMap = null;

    private void initMap() {
        mMap = new HashMap<>();
    }

    //加载最新配置文件,把配置存在PlatformConfig
    public void setJsonToConfig(String jsonStr) {
        try {
            // Malformed JSON, or a missing "config" object, is logged and skipped. Entries already
            // put before a failure stay in the map.
            JSONObject jsonObject = new JSONObject(jsonStr);

            JSONObject config = jsonObject.getJSONObject("config");

            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                //key 如 plugin、debug、url、debugUrl
                String value = config.getString(key);
                //put 操作
                put(key, value);
            }
            //1.如果debug配置
            if (mMap.containsKey("debug")) {
                // parseBoolean gives true only for "true" in any letter case; any other text, such
                // as "1", sets DEBUG to false.
                DEBUG = Boolean.parseBoolean(mMap.get("debug"));
            }
            //如果url debugurl都有，根据debug配置
            if (mMap.containsKey("url") && mMap.containsKey("debugUrl")) {
                // Example: {"debug":"false","url":"a","debugUrl":"b"} sets DEBUG false, so
                // BASE_URL becomes "a".
                if (DEBUG) {
                    BASE_URL = mMap.get("debugUrl");
                } else {
                    BASE_URL = mMap.get("url");
                }
            }
            //如果websocketurl
            if (mMap.containsKey("websocketUrl")) {
                WEBSOCKET_URL = mMap.get("websocketUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String get(String key) {
        if (mMap == null) {
            this.initMap();
        }
        // A missing key returns "", so callers test the result with TextUtils.isEmpty rather than
        // for null.
        if (mMap.containsKey(key)) {
            return mMap.get(key);
        }
        return "";
    }

    public void put(String key, String value) {
        if (mMap == null) {
            this.initMap();
        }
        mMap.put(key, value);
    }
}
