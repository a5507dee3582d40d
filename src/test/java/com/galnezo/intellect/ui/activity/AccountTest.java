package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, SMS and password login, auto login, the HTML pages and feedback, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Fresh static state, as in a new process, so a login cached by an earlier test cannot
        // skip a login screen here.
        TestSupport.newProcess();
        ShadowToast.reset();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String awaitToast() {
        // Fails after 10 s if no toast ever shows. The reset afterwards makes the next call wait
        // for a new toast instead of returning this one again.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    private static String nextStarted(Activity activity) {
        // Peeks first so the wait consumes nothing, then takes the intent. Callers match the short
        // class name with endsWith because its exact form can vary.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** Asks for a code on a screen with bt_get_verification_code and returns the code the reply shows. */
    private static String requestCode(Activity activity, String phone) {
        type(activity, R.id.et_phone, phone);
        activity.findViewById(R.id.bt_get_verification_code).performClick();
        // Every non-digit is stripped, so only the digits of the toast remain; a toast reading
        // "code: 123456" gives "123456".
        return awaitToast().replaceAll("\\D", "");
    }

    @Test
    public void registerCreatesTheAccountAndOpensTheMainScreenButATakenPhoneIsRefused() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = requestCode(register, "13800000001");
        assertEquals(6, code.length());
        type(register, R.id.et_verification_code, code);
        type(register, R.id.et_password, TestSupport.PASSWORD);
        ((CheckBox) register.findViewById(R.id.ck_policy)).setChecked(true);
        // The policy box is ticked before submitting, so the register request goes out.
        register.findViewById(R.id.bt_sure_reg).performClick();

        assertTrue(nextStarted(register).endsWith("MainActivity"));
        assertTrue(server.store.users.containsKey("13800000001"));

        ShadowToast.reset(); // "注册成功" is shown; only the reply to the next request counts
        Activity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.et_phone, "13800000001");
        again.findViewById(R.id.bt_get_verification_code).performClick();
        // The refusal comes at the code request itself, before any password or code is typed.
        assertEquals("手机号已存在。获取验证码失败", awaitToast());
    }

    @Test
    public void smsLoginNeedsTheRightCode() throws Exception {
        // The account is made over HTTP, so this test covers only the login screen.
        TestSupport.register("13800000002");
        // a screen left while its 60 s resend countdown runs
        ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class).setup();
        requestCode(left.get(), "13800000002");
        // The first screen is torn down while its resend countdown is still running. The 2 s idle
        // lets that countdown's ticks run after the screen is gone.
        left.pause().stop().destroy();
        TestSupport.idleFor(2000);

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.ck_policy)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // Tapping login with empty phone and code fields gives this toast.
        assertEquals("请输入完整的信息", awaitToast());

        String code = requestCode(login, "13800000002");
        // A code that is sure to be wrong: 111111 when the real code happens to be 000000,
        // otherwise 000000.
        type(login, R.id.et_verification_code, "000000".equals(code) ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("验证码错误", awaitToast());
        // Peek, not get, so nothing is consumed; null means no screen was started on the wrong
        // code.
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.et_verification_code, code);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(nextStarted(login).endsWith("MainActivity"));
    }

    @Test
    public void passwordLoginNeedsTheRightPasswordAndTheNextStartLogsInAtOnce() throws Exception {
        TestSupport.register("13800000003");
        Activity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13800000003");
        type(login, R.id.et_password, "wrong-password");
        ((CheckBox) login.findViewById(R.id.ck_policy)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password gets a toast and no started screen; the same screen is reused below.
        assertEquals("手机号或密码错误", awaitToast());

        type(login, R.id.et_password, TestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(nextStarted(login).endsWith("MainActivity"));

        // Auto login: the next start goes straight to the main screen.
        Activity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login saved by the password login above is still in place, because newProcess is not
        // called again. A plain LoginActivity start therefore moves on without any input.
        assertTrue(nextStarted(second).endsWith("MainActivity"));
    }

    @Test
    public void htmlPagesShowTheServersTextUnderTheirTitle() {
        // The array index is passed as the page type: 0, 1 and 2 in this order.
        String[] titles = {"用户协议", "隐私政策", "关于我们"};
        for (int type = 0; type < titles.length; type++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RichTextActivity.class)
                    .putExtra("title", titles[type]).putExtra("type", type);
            Activity page = Robolectric.buildActivity(RichTextActivity.class, intent).setup().get();
            TextView content = page.findViewById(R.id.tv_content);
            // The content arrives from the server asynchronously, so the test waits until the view
            // has any text.
            TestSupport.idleUntil(() -> content.getText().length() > 0);
            assertTrue(content.getText().toString().startsWith(titles[type]));
        }
    }

    @Test
    public void feedbackIsSentWithTheAppsDetailsOnceATypeIsTicked() throws Exception {
        // Registers and stores a login as the app keeps one, so the feedback screen has an account
        // to send with.
        TestSupport.signIn("13800000004");
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.et_feedback_content, "床头太硬");
        feedback.findViewById(R.id.btn_commit).performClick();
        // Content alone is refused until a feedback type is ticked.
        assertEquals("请选择诉求类型", awaitToast());

        ((CheckBox) feedback.findViewById(R.id.ck_feedback)).setChecked(true);
        feedback.findViewById(R.id.btn_commit).performClick();
        assertEquals("提交反馈完成", awaitToast());
        JsonObject sent = server.store.feedback.get(0);
        assertEquals("床头太硬", sent.get("feedbackContent").getAsString());
        // The package name and version are filled in by the app, not typed by the user.
        assertEquals("com.galnezo.intellect", sent.get("packageName").getAsString());
        assertEquals("4.0", sent.get("versionName").getAsString());
        assertEquals(4, sent.get("versionCode").getAsInt());
        // The screen closes itself after a successful send.
        assertTrue(feedback.isFinishing());
    }
}
