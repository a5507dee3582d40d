/*
 * Drives the Settings screen as a user would: it signs in, opens Settings from the main screen,
 * then works its dialogs and checks both what the UI shows and what lands in the in-process
 * backend's store. Each test starts a fresh BackendServer and clears toasts, and the test object
 * registers on the default EventBus so that role ids posted by the app are collected in a list.
 * Most helpers block by idling the main looper until a label, dialog or toast appears, so their
 * order of calls follows the screen's own asynchronous order. The private helpers build on one
 * another: openSettings signs in, and statusDialog, editDialog and pickBirthDate then act on the
 * dialogs it leads to.
 */
package com.galnezo.intellect.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.IntellectDao;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings reached as a user does (login -> Mine -> Settings): family roles and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Signed in by every test through TestSupport.signIn; the logout test also expects this number
     * to be prefilled in the login form afterwards.
     */
    private static final String PHONE = "13900080031";

    /**
     * Fresh per test; role() reads its store to see what the app actually sent.
     */
    private BackendServer server;
    private MainActivity main;
    /**
     * Every Integer posted on the default EventBus while this test is registered, in posting
     * order.
     */
    private final List<Integer> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ShadowToast.reset();
        // Registered here and unregistered in tearDown; without that, the singleton default bus
        // would keep delivering to instances left over from earlier tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives any Integer event on the default bus, not only role changes, so tests check with
     * contains rather than exact contents.
     */
    @Subscribe
    public void onRoleChanged(Integer roleId) {
        posted.add(roleId);
    }

    /** Login (kept), the main screen, the Mine tab and its Settings row; returns once the role label is filled. */
    private SettingActivity openSettings() throws Exception {
        // follow walks from the login screen to the MainActivity it starts; main is kept because
        // logout and role switching check it later.
        main = TestSupport.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
        return openSettingsFromMain();
    }

    private SettingActivity openSettingsFromMain() {
        SettingActivity settings = TestSupport.openSettings(main);
        // The role label is filled after a server reply, so an empty label means Settings has not
        // finished loading yet.
        TestSupport.idleUntil(() -> status(settings).length() > 0);
        return settings;
    }

    private static String status(SettingActivity settings) {
        return ((TextView) settings.findViewById(R.id.tv_status)).getText().toString();
    }

    private static String awaitToast() {
        // Polls until some toast has appeared, so callers must reset toasts before the action they
        // wait on.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Clearing here makes the next awaitToast wait for a new toast instead of returning this
        // text again.
        ShadowToast.reset();
        return text;
    }

    private static View statusDialog(SettingActivity settings) {
        settings.findViewById(R.id.layout_change_status).performClick();
        // The dialog fragment is added through the fragment manager, which does not finish at
        // once, so the tag is polled before its view is taken.
        TestSupport.idleUntil(() -> settings.getSupportFragmentManager().findFragmentByTag("commonDialog") != null);
        return ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("commonDialog")).getView();
    }

    /** The edit dialog of the current role, once its info has come from the server. */
    private static Dialog editDialog(SettingActivity settings) {
        // Without this reset, the wait below could match a dialog left over from an earlier edit;
        // requiring rolenameInput also skips any dialog shown before the role info arrives.
        ShadowDialog.reset();
        settings.findViewById(R.id.layout_modify_role_info).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rolenameInput) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a birth date in the date picker the dialog's birthday field opens; returns it in epoch ms. */
    private static long pickBirthDate(Dialog dialog, int year, int month, int day) {
        dialog.findViewById(R.id.tv_birthdayText).performClick();
        // Gives the date picker dialog time to show so that getLatestDialog returns it rather than
        // the edit dialog.
        TestSupport.idleFor(100);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> columns = new ArrayList<>();
        // Depth-first order; the loop below takes the first three pickers as year, month and day,
        // and months are given 1-based as the picker shows them.
        collect(picker.getWindow().getDecorView(), columns);
        int[] values = {year, month, day};
        for (int i = 0; i < values.length; i++) {
            NumberPicker column = columns.get(i);
            int old = column.getValue();
            // NumberPicker.setValue does not call the value-change listener, so the listener held
            // by the shadow is called by hand with the old and new values, as a user's scroll
            // would.
            column.setValue(values[i]);
            ((ShadowNumberPicker) Shadow.extract(column)).getOnValueChangeListener().onValueChange(column, old, values[i]);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(50);
        Calendar birth = Calendar.getInstance();
        // Clearing zeroes the hour, minute, second and millisecond, so the result is local
        // midnight of that day.
        birth.clear();
        // Calendar months are 0-based: pickBirthDate(dialog, 1965, 3, 8) sets (1965, 2, 8), which
        // is March 8, 1965; tests compare this value with the stored "age".
        birth.set(year, month - 1, day);
        return birth.getTimeInMillis();
    }

    private static void collect(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            // Recurses into every child, so pickers nested at any depth are found.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private JsonObject role(int roleId) {
        // Looks only among the logged-in user's roles in the server store; returns null when no
        // role has this id.
        for (JsonObject role : server.store.rolesOf(IntellectConfig.getLoginInfo().getUserno())) {
            if (role.get("roleid").getAsInt() == roleId) return role;
        }
        return null;
    }

    @Test
    public void theCurrentRolesNameIsAskedOnceAndThenCached() throws Exception {
        TestSupport.signIn(PHONE);
        SettingActivity settings = openSettings();
        assertEquals("当前角色身份：本人", status(settings));

        // The next visit shows it at once, from the cache.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前角色身份：本人", status(again));
    }

    @Test
    public void addingARoleSendsItsNameSexHeightAndBirthDate() throws Exception {
        TestSupport.signIn(PHONE);
        SettingActivity settings = openSettings();
        // The add button sits in the role-status dialog, so that dialog is opened first.
        statusDialog(settings).findViewById(R.id.btn_add).performClick();
        // The add dialog is a plain Dialog, so it is read via getLatestDialog after a short idle
        // rather than by a fragment tag.
        TestSupport.idleFor(100);
        Dialog add = ShadowDialog.getLatestDialog();
        assertEquals("新增角色", ((TextView) add.findViewById(R.id.title)).getText().toString());
        type(add, R.id.rolenameInput, "妈妈");
        ((RadioButton) add.findViewById(R.id.radioFemale)).setChecked(true);
        type(add, R.id.bmiInputHeight, "165");
        long birth = pickBirthDate(add, 1965, 3, 8);
        add.findViewById(R.id.positiveButton).performClick();

        assertEquals("添加成功", awaitToast());
        // The owner's role is id 0, so the first role added for this user is expected to get id 1.
        JsonObject mother = role(1);
        assertEquals("妈妈", mother.get("rolename").getAsString());
        // Checking radioFemale is expected to be stored as gender 0.
        assertEquals(0, mother.get("gender").getAsInt());
        assertEquals("165", mother.get("height").getAsString());
        // The birth date is stored under "age" as epoch milliseconds, equal to pickBirthDate's
        // local midnight.
        assertEquals(birth, mother.get("age").getAsLong());
    }

    @Test
    public void editingTheCurrentRoleSavesItAndTheNextEditShowsIt() throws Exception {
        TestSupport.signIn(PHONE);
        SettingActivity settings = openSettings();
        Dialog edit = editDialog(settings);
        // Nothing saved for the owner yet: the fields start empty.
        assertEquals("", ((EditText) edit.findViewById(R.id.bmiInputHeight)).getText().toString());
        type(edit, R.id.rolenameInput, "爸爸");
        type(edit, R.id.bmiInputHeight, "175");
        long birth = pickBirthDate(edit, 1960, 10, 1);
        edit.findViewById(R.id.positiveButton).performClick();

        assertEquals("更新成功", awaitToast());
        // The status label follows the new name right after saving, without reopening Settings.
        assertEquals("当前角色身份：爸爸", status(settings));
        // Role 0 is the owner's role, the current role after sign-in.
        assertEquals(birth, role(0).get("age").getAsLong());

        Dialog again = editDialog(settings);
        assertEquals("爸爸", ((EditText) again.findViewById(R.id.rolenameInput)).getText().toString());
        assertEquals("175", ((EditText) again.findViewById(R.id.bmiInputHeight)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.radioMale)).isChecked());
        // The saved birthday comes back formatted as yyyy-MM-dd.
        assertEquals("1960-10-01", ((TextView) again.findViewById(R.id.tv_birthdayText)).getText().toString());
    }

    @Test
    public void aHeightOutside61To189IsRefused() throws Exception {
        TestSupport.signIn(PHONE);
        SettingActivity settings = openSettings();
        Dialog edit = editDialog(settings);
        type(edit, R.id.rolenameInput, "本人");
        pickBirthDate(edit, 1990, 1, 1);
        // 60 and 190 lie just outside the accepted range; 189 is accepted further down, marking
        // the upper bound.
        for (String height : new String[]{"60", "190"}) {
            type(edit, R.id.bmiInputHeight, height);
            edit.findViewById(R.id.positiveButton).performClick();
            assertEquals(height, "请输入正常的身高值", awaitToast());
            // A refused height leaves the dialog open so the user can correct it.
            assertTrue(edit.isShowing());
        }
        // Waits well past the refusals so that a request sent anyway would already have reached
        // the store before the check below.
        TestSupport.idleFor(1200);
        assertFalse("nothing was sent", role(0).has("height"));

        type(edit, R.id.bmiInputHeight, "189");
        edit.findViewById(R.id.positiveButton).performClick();
        assertEquals("更新成功", awaitToast());
        assertEquals("189", role(0).get("height").getAsString());
    }

    @Test
    public void switchingRoleStoresItsIdAndRebuildsTheDetailPages() throws Exception {
        TestSupport.signIn(PHONE);
        // A family whose role ids are not list positions (role 1 was removed on the server).
        JsonObject grandma = new JsonObject();
        grandma.addProperty("roleid", 3);
        grandma.addProperty("rolename", "奶奶");
        grandma.addProperty("userno", IntellectConfig.getLoginInfo().getUserno());
        // Added before login so the role list fetched at login includes it; its id 3 differs from
        // its list position 1, which lets the test tell ids from positions.
        server.store.rolesOf(IntellectConfig.getLoginInfo().getUserno()).add(grandma);

        main = TestSupport.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // Lets the main screen's startup requests finish before the detail tab is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.menu_detail).performClick();
        TestSupport.idleFor(300);
        ViewPager pages = main.findViewById(R.id.viewPager);
        // Kept so the test can later tell whether the adapter hands out a new fragment after the
        // role switch.
        Object firstPage = ((FragmentPagerAdapter) pages.getAdapter()).getItem(0);
        SettingActivity settings = openSettingsFromMain();
        assertEquals("当前角色身份：本人", status(settings));

        View dialog = statusDialog(settings);
        RadioGroup roles = dialog.findViewById(R.id.radioGroup_status);
        // One button for the owner and one for 奶奶; the owner's is ticked because it is the current
        // role.
        assertEquals(2, roles.getChildCount());
        assertTrue(((RadioButton) roles.getChildAt(0)).isChecked());
        assertEquals("奶奶", ((RadioButton) roles.getChildAt(1)).getText().toString());
        // Ticks the button by its view id, as a user's tap would.
        roles.check(roles.getChildAt(1).getId());
        dialog.findViewById(R.id.btn_sure).performClick();
        TestSupport.idleFor(100);

        assertEquals("当前角色身份：奶奶", status(settings));
        // 3 is the role id; the list position 1 would fail here.
        assertEquals(3, IntellectDao.queryRoleId());
        assertEquals(3, IntellectConfig.getLoginInfo().getStatus());
        // The switch is also announced on EventBus with the new role id.
        assertTrue(posted.contains(3));
        assertNotSame("the detail pages are built anew", firstPage, ((FragmentPagerAdapter) pages.getAdapter()).getItem(0));

        // The controller is kept so that the same activity can be recreated at the end.
        ActivityController<SettingActivity> againController = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity again = againController.get();
        assertEquals("当前角色身份：奶奶", status(again));

        // 奶奶 was removed on another phone: no role is ticked, and confirming asks for one
        server.store.rolesOf(IntellectConfig.getLoginInfo().getUserno()).remove(grandma);
        // statusDialog reopens the dialog, which reflects the server's list without 奶奶, so no role
        // is ticked.
        View stale = statusDialog(again);
        // Clears any toast raised while the dialog opened, so awaitToast sees only the confirm's
        // reply.
        ShadowToast.reset();
        stale.findViewById(R.id.btn_sure).performClick();
        assertEquals("请选择角色身份", awaitToast());
        // A refused confirm leaves the stored role untouched.
        assertEquals(3, IntellectDao.queryRoleId());

        // the screen is rebuilt (rotation, process restart) with the dialog open: it keeps its own layout
        SettingActivity rebuilt = againController.recreate().get();
        // Recreation brings the dialog fragment back through the fragment manager, which needs the
        // looper to run.
        TestSupport.idleFor(100);
        View restored = ((DialogFragment) rebuilt.getSupportFragmentManager().findFragmentByTag("commonDialog")).getView();
        assertNotNull(restored.findViewById(R.id.radioGroup_status));
    }

    @Test
    public void logoutReturnsToTheLoginScreenWithAutoLoginOff() throws Exception {
        TestSupport.signIn(PHONE);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.btn_logout).performClick();
        // Logout finishes Settings asynchronously, so the checks wait for it.
        TestSupport.idleUntil(() -> settings.isFinishing());

        assertEquals("注销成功", awaitToast());
        // The main screen is finished too, so Back from the login screen cannot return to it.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(IntellectDao.isAutoLogin());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With auto-login off, a fresh login screen does not forward to the main screen on its
        // own.
        assertNull("the login form stays", shadowOf(login).getNextStartedActivity());
        // Logout keeps the phone number in the login form.
        assertEquals(PHONE, ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
    }
}
