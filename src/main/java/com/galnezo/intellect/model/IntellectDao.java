package com.galnezo.intellect.model;

import android.text.TextUtils;

import com.galnezo.intellect.model.domain.LoginInfo;
import com.google.gson.Gson;
import com.sellavia.publicbase.utils.SpUtils;

/**
 * Local session storage: the last logged-in user, the auto-login flag, the last user name and the
 * current family member (role id). Everything is kept in the app's SharedPreferences through
 * SpUtils (so RxTool must be initialised first); the user info is stored as Gson JSON.
 */
public class IntellectDao {

    private static final String KEY_LAST_USER_INFO = "key_last_user_info";
    private static final String KEY_AUTO_LOGIN = "key_auto_login";
    private static final String KEY_LAST_USERNAME = "key_last_username";
    private static final String KEY_ROLE_ID = "key_role_id";

    private static final Gson sGson = new Gson();

    /** Whether the app may skip the login screen; false until a login succeeds. */
    public static boolean isAutoLogin() {
        return SpUtils.getBoolean(KEY_AUTO_LOGIN, false);
    }

    public static void setAutoLogin(boolean autoLogin) {
        SpUtils.setBoolean(KEY_AUTO_LOGIN, autoLogin);
    }

    /** The phone number of the last successful login, "" when none; kept after logout to prefill the form. */
    public static String getLastUsername() {
        return SpUtils.getString(KEY_LAST_USERNAME, "");
    }

    public static void setLastUsername(String username) {
        SpUtils.setString(KEY_LAST_USERNAME, username);
    }

    /** Saves the whole user info, replacing the previous one. */
    public static void saveLastUserInfo(LoginInfo loginInfo) {
        if (loginInfo == null) {
            clearLastUserInfo();
            return;
        }
        SpUtils.setString(KEY_LAST_USER_INFO, sGson.toJson(loginInfo));
    }

    /** The saved user info, or null when none is saved (or it cannot be read). */
    public static LoginInfo fetchLastUserInfo() {
        String json = SpUtils.getString(KEY_LAST_USER_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return sGson.fromJson(json, LoginInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forgets the saved user info. The role id goes back to the default as well, since it indexes
     * that user's family members.
     */
    public static void clearLastUserInfo() {
        SpUtils.setString(KEY_LAST_USER_INFO, "");
        SpUtils.setInt(KEY_ROLE_ID, 0);
    }

    /** The current family member's role id; 0 (the account owner) by default. */
    public static int queryRoleId() {
        return SpUtils.getInt(KEY_ROLE_ID, 0);
    }

    public static void setRoleId(int roleId) {
        SpUtils.setInt(KEY_ROLE_ID, roleId);
    }
}
