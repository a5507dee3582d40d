/*
 * Stores and reads booleans, strings and ints in one private SharedPreferences file whose name is
 * fixed when the class loads. The name comes from PlatformConfig's "configName" entry, or is
 * "intellectConfig" when that entry is empty or null. Every method reopens the same file by that
 * name through RxTool's context.
 */
package com.sellavia.publicbase.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sellavia.publicbase.config.PlatformConfig;
import com.vondear.rxtool.RxTool;

public class SpUtils {

    private static String PREF_NAME;

    static {
        String configName = PlatformConfig.getInstance().get("configName");
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(configName)) {
            PREF_NAME = "intellectConfig";
        } else {
            PREF_NAME = configName;
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return RxTool.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after the write already sees the new value.
        RxTool.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return RxTool.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
    public static String getString(String key) {
        // A missing key reads as the empty string rather than null.
        return RxTool.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setString(String key, String value) {
        RxTool.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return RxTool.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        RxTool.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * 删除以前保存的数据
     */
    public static void clear() {
        // Removes every key in this file, including keys not written through this class.
        RxTool.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }


}
