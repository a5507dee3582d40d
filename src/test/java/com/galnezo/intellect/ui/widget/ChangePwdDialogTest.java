/*
 * Drives the change-password dialog, opened from Settings, under Robolectric against a local
 * backend, and checks both the toast texts and the password hash the server stores. Before each
 * test, setUp starts the server, clears toasts and signs the user in. openDialog must run before
 * submit, because it sets the main and settings fields that the assertions read. The success test
 * then follows the app back to the login screen and tries the old and the new password. The
 * refusal test sends bad entries one by one to the same open dialog and confirms that nothing
 * changed.
 */
package com.galnezo.intellect.ui.widget;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.ui.activity.LoginActivity;
import com.galnezo.intellect.ui.activity.MainActivity;
import com.galnezo.intellect.ui.activity.PwdLoginActivity;
import com.galnezo.intellect.ui.activity.SettingActivity;
import com.galnezo.intellect.util.ToolsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, change password: the dialog's checks, the change on the server, and logging in again. */
@RunWith(RobolectricTestRunner.class)
public class ChangePwdDialogTest {

    private static final String PHONE = "13900080051";
    private static final String NEW_PASSWORD = "n3wpass";

    private BackendServer server;
    private MainActivity main;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        // storedPassword reads this server's store, so the server must exist before any password
        // assertion.
        server = BackendServer.start();
        // Clears toasts from earlier tests, so the first wait in submit only sees a toast raised
        // in this test.
        ShadowToast.reset();
        TestSupport.signIn(PHONE);
    }

    /** Login (kept) -> main screen -> Mine -> Settings -> "change password"; returns the dialog. */
    private Dialog openDialog() {
        // follow moves to the screen the login activity starts; with the sign-in kept, that is the
        // main screen, which openSettings then uses.
        main = TestSupport.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
        settings = TestSupport.openSettings(main);
        settings.findViewById(R.id.layout_changepwd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the most recent dialog, so this confirms the click itself opened
        // a ChangePwdDialog.
        assertTrue(dialog instanceof ChangePwdDialog);
        return dialog;
    }

    /**
     * Fills the old, new and confirm fields, clicks the button, waits for a toast and returns its
     * text. Resetting afterwards makes the next call on the same dialog wait for a fresh toast
     * instead of returning this one.
     */
    private static String submit(Dialog dialog, String old, String fresh, String again) {
        ((EditText) dialog.findViewById(R.id.et_oldpwd)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_newpwd)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.et_surepwd)).setText(again);
        dialog.findViewById(R.id.btn_changepwd).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    private String storedPassword() {
        // The server keeps a hash, so the tests compare this value with ToolsUtils.md5 of the
        // plain password.
        return server.store.users.get(PHONE).get("password").getAsString();
    }

    @Test
    public void theNewPasswordReplacesTheOldOneAndTheLoginScreenAsksForIt() {
        Dialog dialog = openDialog();
        assertEquals("修改密码成功！", submit(dialog, TestSupport.PASSWORD, NEW_PASSWORD, NEW_PASSWORD));
        assertEquals(ToolsUtils.md5(NEW_PASSWORD), storedPassword());
        // A successful change finishes both screens, and the app falls back to the login screen.
        assertTrue(main.isFinishing());
        assertTrue(settings.isFinishing());

        LoginActivity login = TestSupport.follow(settings);
        // The sign-in is no longer kept, so the login screen must not jump on to another activity.
        assertNull("no auto login any more", shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.bt_use_password_login).performClick();
        PwdLoginActivity pwdLogin = TestSupport.follow(login);
        assertEquals(PHONE, ((TextView) pwdLogin.findViewById(R.id.et_phone)).getText().toString());
        ((CheckBox) pwdLogin.findViewById(R.id.ck_policy)).setChecked(true);
        EditText password = pwdLogin.findViewById(R.id.et_password);

        password.setText(TestSupport.PASSWORD);
        pwdLogin.findViewById(R.id.btn_login).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The old password is now refused with the server's error toast.
        assertEquals("the old one no longer works", "手机号或密码错误", ShadowToast.getTextOfLatestToast());

        password.setText(NEW_PASSWORD);
        pwdLogin.findViewById(R.id.btn_login).performClick();
        // A good login shows no toast; the wait ends when the next activity is started instead.
        TestSupport.idleUntil(() -> shadowOf(pwdLogin).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(pwdLogin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void incompleteShortMismatchedOrWrongEntriesAreRefusedWithTheirMessages() {
        Dialog dialog = openDialog();
        assertEquals("请输入完整的信息", submit(dialog, "", NEW_PASSWORD, NEW_PASSWORD));
        // "12345" has 5 characters, one short of the 6-character minimum.
        assertEquals("旧密码的长度不能少于6位", submit(dialog, "12345", NEW_PASSWORD, NEW_PASSWORD));
        assertEquals("新密码的长度不能少于6位", submit(dialog, TestSupport.PASSWORD, "abc12", "abc12"));
        // "n3wpass" has 7 characters and "n3wpassx" has 8, so this case hits the length-mismatch
        // check.
        assertEquals("两次输入新密码的长度不一致", submit(dialog, TestSupport.PASSWORD, NEW_PASSWORD, NEW_PASSWORD + "x"));
        // The server checks the old password.
        assertEquals("旧密码错误", submit(dialog, "999999", NEW_PASSWORD, NEW_PASSWORD));

        // Every refusal leaves the dialog open, the stored hash unchanged, the sign-in kept and no
        // activity started.
        assertTrue(dialog.isShowing());
        assertEquals(ToolsUtils.md5(TestSupport.PASSWORD), storedPassword());
        assertTrue("still logged in", IntellectDao.isAutoLogin());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
