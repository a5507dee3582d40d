/*
 * Reads facts about the running app (icon bitmap and id, version name and code, label, package
 * name, signature) and the device API level, all through the PackageManager of the context RxTool
 * holds. Each lookup except the signature targets the app's own package name. A
 * NameNotFoundException never leaves a method: it is caught and a fallback is returned instead,
 * such as null, "1.0", 0, an empty label or the system default icon. The methods share no state,
 * so they can be called in any order.
 */
package com.sellavia.publicbase.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import com.vondear.rxtool.RxTool;

/**
 * desc：APP相关信息
 */
public class AppUtils {

    public static Bitmap getAppBitmap() {
        PackageManager pm = RxTool.getContext().getPackageManager();
        // Stays null when the package lookup fails, so callers must handle a null bitmap.
        Bitmap b = null;
        try {
            ApplicationInfo app = pm.getApplicationInfo(RxTool.getContext().getPackageName(), 0);
            // loadIcon returns a plain Drawable; it is cast to BitmapDrawable so that its backing
            // Bitmap can be handed out directly.
            BitmapDrawable bd = (BitmapDrawable) app.loadIcon(pm);
            b = bd.getBitmap();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 获取应用版本名称
     *
     * @return 应用版本名称
     */
    public static String getVersionName() {
        // Returned unchanged only when the lookup fails; on success it is replaced by whatever the
        // PackageInfo holds.
        String versionName = "1.0";
        try {
            PackageInfo pi = RxTool.getContext().getPackageManager().getPackageInfo(RxTool.getContext().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取App版本号
     *
     * @return 应用版本号
     */
    public static int getVersionCode() {
        // 0 is the fallback when the package cannot be found.
        int versionCode = 0;
        try {
            PackageInfo pi = RxTool.getContext().getPackageManager().getPackageInfo(RxTool.getContext().getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用名
     *
     * @return 应用名
     */
    public static String getAppName() {
        try {
            PackageManager packageManager = RxTool.getContext().getPackageManager();
            // loadLabel gives a CharSequence, hence toString; a lookup failure falls through to
            // the empty string below.
            return packageManager.getApplicationInfo(RxTool.getContext().getPackageName(), 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * desc ：获取包名
     */
    public static String getAppPackage() {
        return RxTool.getContext().getPackageName();
    }

    /**
     * 获取 android系统版本号
     *
     * @return SDK_INT
     */
    public static int getApiLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取签名信息
     *
     * @param packageName 包名
     * @return 签名信息
     */
    public static String getAppSignature(final String packageName) {
        try {
            // GET_SIGNATURES is needed for the signatures array to be filled. Only the first entry
            // is used, rendered by toCharsString as a hex character string.
            return RxTool.getContext().getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES).signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取应用图标id
     *
     * @return 没找到时返回系统默认图标
     */
    public static int getAppIconId() {
        // System default launcher icon, returned only when the app's own package cannot be found.
        int appLauncher = android.R.mipmap.sym_def_app_icon;
        try {
            return RxTool.getContext().getPackageManager().getApplicationInfo(getAppPackage(), 0).icon;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appLauncher;
    }


    /**
     * desc：版本 Android 4.1之前不推荐使用此代码
     * return true 是之上
     */
    public static boolean SupportAndroidVersion() {
        // True on API 16 (JELLY_BEAN) and every later level.
        boolean IS_ANDROID = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        return IS_ANDROID;
    }
}
