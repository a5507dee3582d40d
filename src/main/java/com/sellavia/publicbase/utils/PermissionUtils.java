/*
 * Reports whether the app currently holds one runtime permission by asking ContextCompat with
 * RxTool's context; it only checks and never requests.
 */
package com.sellavia.publicbase.utils;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.vondear.rxtool.RxTool;

/**
 * desc : 申请权限工具类
 */
public class PermissionUtils {

    /**
     * 应用程序运行时，检查权限是否被授权
     *
     * @param permission 申请的权限
     */
    public static boolean checkPermission(String permission) {
        if (ContextCompat.checkSelfPermission(RxTool.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

}
