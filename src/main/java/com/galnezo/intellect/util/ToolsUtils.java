/*
 * Hashes text with MD5 and sends the user to a phone maker's auto-start settings. Each is* check
 * lower-cases Build.MANUFACTURER and compares it exactly with one or two names. Each go* method
 * passes openSettings one or two activity components of that maker's settings app. openSettings
 * tries those components in order, and when none starts it falls back to this app's details page
 * in the system settings. None of the methods keep state.
 */
package com.galnezo.intellect.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Password hashing and the phone-maker checks used to send the user to the maker's auto-start
 * (background running) settings, so that step counting keeps running.
 */
public class ToolsUtils {

    /**
     * MD5 of the UTF-8 bytes of text as 32 lower-case hex digits (null is hashed as "").
     */
    public static String md5(String text) {
        // Treating null as the empty string makes md5(null) equal to md5("") instead of throwing.
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            // An MD5 digest is 16 bytes, which becomes 32 hex characters.
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xFF makes negative bytes positive, so byte -1 prints as "ff" rather than
                // "ffffffff". The %02x format pads, so 0x0a prints as "0a".
                sb.append(String.format(Locale.US, "%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ phone makers

    private static boolean manufacturerIs(String... names) {
        // Build.MANUFACTURER is null-checked, and a null value matches no maker.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            return false;
        }
        // Locale.US keeps lower-casing the same under every device locale; a Turkish locale, for
        // example, would otherwise change the letter I. The comparison is exact, so a manufacturer
        // string with extra words matches nothing.
        manufacturer = manufacturer.toLowerCase(Locale.US);
        for (String name : names) {
            if (manufacturer.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        // Either of the two strings counts as a match; any other spelling returns false.
        return manufacturerIs("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return manufacturerIs("xiaomi");
    }

    public static boolean isLeTV() {
        return manufacturerIs("letv", "leeco");
    }

    public static boolean isMeizu() {
        return manufacturerIs("meizu");
    }

    public static boolean isOPPO() {
        return manufacturerIs("oppo");
    }

    public static boolean isSamsung() {
        return manufacturerIs("samsung");
    }

    public static boolean isSmartisan() {
        return manufacturerIs("smartisan");
    }

    public static boolean isVIVO() {
        return manufacturerIs("vivo");
    }

    // ------------------------------------------------------------------ settings screens

    public static void goHuaweiSetting(Activity activity) {
        // The second component is tried only when the first does not resolve or fails to start.
        openSettings(activity,
                new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"));
    }

    public static void goXiaomiSetting(Activity activity) {
        openSettings(activity,
                new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
    }

    public static void goLetvSetting(Activity activity) {
        openSettings(activity,
                new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
    }

    public static void goMeizuSetting(Activity activity) {
        openSettings(activity,
                new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"));
    }

    public static void goOPPOSetting(Activity activity) {
        openSettings(activity,
                new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"));
    }

    public static void goSamsungSetting(Activity activity) {
        // The two components belong to two different packages, so a phone needs only one of them
        // installed.
        openSettings(activity,
                new ComponentName("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity"),
                new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity"));
    }

    public static void goSmartisanSetting(Activity activity) {
        openSettings(activity,
                new ComponentName("com.smartisanos.security", "com.smartisanos.security.invokeHistory.InvokeHistoryActivity"));
    }

    public static void goVIVOSetting(Activity activity) {
        openSettings(activity,
                new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
                new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
    }

    /**
     * Starts the first of the maker's screens that exists on this phone; when none does, opens
     * this app's details page in the system settings.
     */
    private static void openSettings(Activity activity, ComponentName... components) {
        // With a null activity nothing opens, not even the details page.
        if (activity == null) {
            return;
        }
        for (ComponentName component : components) {
            Intent intent = new Intent();
            intent.setComponent(component);
            // NEW_TASK opens the settings screen in its own task rather than on top of this app's
            // stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A component that does not resolve is not installed on this phone. Skipping it avoids
            // an ActivityNotFoundException and moves on to the next component.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                continue;
            }
            // A component can resolve and still fail to start, for example with a
            // SecurityException; the failure is printed and the next component is tried.
            try {
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only when no maker component started.
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI with this app's own package name, so the details page opens for
        // this app.
        details.setData(Uri.fromParts("package", activity.getPackageName(), null));
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the details page also fails to start, the error is only printed and nothing else is
        // tried.
        try {
            activity.startActivity(details);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
