/*
 * Drives the smart bed screen end to end against a simulated bed kept in the backend server's
 * store as a JsonObject, keyed by product key and device name. Each test signs a user in, binds a
 * bed on the server when it needs one, and opens the screen through login and the main screen. It
 * then taps views and waits, with the main looper running, until the bed's JSON fields or the
 * screen's texts and tags reach the expected state. Control, bind, unbind and online calls made
 * directly to the server change the bed behind the screen's back, so the screen's periodic poll
 * has to notice them. Every opened activity is recorded so tearDown can close them newest first.
 */
package com.galnezo.intellect.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sellavia.publicbase.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.BackendServer;
import camera.CameraStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The smart bed screen (Home -> 智能床) against the simulated bed of the server stand-in: binding by QR, the chooser,
 * every control with the state poll, the offline state, unbinding and the call guard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntellectBedActivityTest {

    /**
     * Phone number used to sign in; the signed-in account, and so its userno, comes from it.
     */
    private static final String PHONE = "13900000909";
    /**
     * Product key of every bed bound here. Joined with a device name as PK + "/" + name, it forms
     * the key of the server store's bed map.
     */
    private static final String PK = "a1BedKey";

    /**
     * Controllers of every screen built through open(), kept so tearDown can pause, stop and
     * destroy them in reverse order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The running server; sim, value and age read and change its store.beds map directly instead
     * of going through requests.
     */
    private BackendServer server;
    /**
     * The signed-in user; its userno is sent as the owner in bind, unbind and control calls and is
     * compared with the bed's recorded userno.
     */
    private LoginInfo me;

    @Before
    public void setUp() throws Exception {
        // start() returns the server instance, and keeping it is what gives the helpers access to
        // the simulated beds.
        server = BackendServer.start();
        me = TestSupport.signIn(PHONE);
        // Granted up front so permission checks on the call-state and Bluetooth paths pass under
        // Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.BLUETOOTH_CONNECT);
        // Toasts left over from an earlier test would otherwise satisfy showedToast checks in this
        // one.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Clearing the picture leaves the next test with an empty camera; the scan-failure test
        // relies on that for its first case.
        System.clearProperty(CameraStandIn.PROPERTY_PICTURE);
        // Closing the screens stops their polls and takes the call receiver away, as leaving them would.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void scanningTheBedsQrBindsItAndShowsItsState() throws Exception {
        // No bed is bound yet, so the screen is expected to settle on the bind container.
        IntellectBedActivity bed = openFromHome();
        waitFor(() -> visible(bed, R.id.container_bind));

        // The camera property takes the path of a PNG holding the QR code. A URL carrying both
        // productKey and deviceName is the form that binds.
        System.setProperty(CameraStandIn.PROPERTY_PICTURE, qr("https://api.bedmaker.example/bind?productKey=" + PK + "&deviceName=bed01"));
        bed.findViewById(R.id.btn_binding).performClick();

        waitFor(() -> visible(bed, R.id.container_server));
        assertTrue(ShadowToast.showedToast("绑定成功"));
        JsonObject sim = sim("bed01");
        // The simulated bed records which user bound it, and that must be the signed-in user.
        assertEquals(me.getUserno(), sim.get("userno").getAsString());
        // The device name is stored in shared preferences so that a later opening can go straight
        // to this bed.
        assertEquals("bed01", SpUtils.getString("intellect_bed_device_name", ""));
        // The first poll shows the bed's own state: powered on, at room temperature.
        waitFor(() -> ((SwitchCompat) bed.findViewById(R.id.switch_device)).isChecked()
                && "24".equals(text(bed, R.id.tv_real_warm_value)));
    }

    @Test
    public void severalBoundBedsAreOfferedInTheChooser() throws Exception {
        // Two beds bound to the same user make the screen offer the chooser dialog instead of
        // opening one bed directly.
        bindOnServer("bed01");
        bindOnServer("bed02");
        IntellectBedActivity bed = openFromHome();
        waitFor(() -> bed.getSupportFragmentManager().findFragmentByTag("CommonDialog") != null);
        View dialog = ((DialogFragment) bed.getSupportFragmentManager().findFragmentByTag("CommonDialog")).getView();

        // Confirming before any row is chosen only shows the failure toast and leaves the dialog
        // open.
        dialog.findViewById(R.id.btn_device_sure).performClick();
        assertTrue(ShadowToast.showedToast("获取设备信息失败"));

        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so the test waits for both rows before touching the
        // second one, bed02.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("智能床 bed02", ((TextView) list.getChildAt(1).findViewById(R.id.tv_devicename)).getText().toString());
        list.getChildAt(1).findViewById(R.id.ll_radioButton).performClick();
        dialog.findViewById(R.id.btn_device_sure).performClick();

        waitFor(() -> visible(bed, R.id.container_server));
        assertEquals("bed02", SpUtils.getString("intellect_bed_device_name", ""));
    }

    @Test
    public void thePowerSwitchTurnsTheBedOffAndThePollFollowsTheBed() throws Exception {
        IntellectBedActivity bed = openOnline("bed01");
        SwitchCompat power = bed.findViewById(R.id.switch_device);

        // setChecked fires the switch's listener just as a user toggle would, so the power-off
        // control is sent.
        power.setChecked(false);
        waitFor(() -> sim("bed01").get("fg_primary_sw").getAsInt() == 0);
        // With the bed off, the controls area is hidden.
        assertFalse(visible(bed, R.id.ll_service));
        waitFor(() -> ShadowToast.showedToast("设备已经关闭"));

        // Switched on from elsewhere: the next poll turns the switch and the controls back on.
        control("bed01", "{\"fg_primary_sw\":1}");
        // The "on" state is set on the server, not on the screen, so only a later poll can turn
        // the switch and controls back on.
        waitFor(() -> power.isChecked() && visible(bed, R.id.ll_service));
    }

    @Test
    public void heatingModesExcludeEachOtherAndTheBedWarmsAndCountsDown() throws Exception {
        IntellectBedActivity bed = openOnline("bed01");

        tap(bed, R.id.btn_heat);
        // Heating sets a target of 40 and a heat time of 1, which the countdown below shows as one
        // hour.
        waitFor(() -> on("bed01", "l_heat") && value("bed01", "set_l_temperatrue") == 40 && value("bed01", "l_heat_time") == 1);
        tap(bed, R.id.btn_warm);
        // Foot warming replaces heating and lowers the target to 38. The two modes never stay on
        // together.
        waitFor(() -> on("bed01", "l_warm") && !on("bed01", "l_heat") && value("bed01", "set_l_temperatrue") == 38);
        // The one-hour countdown reads 00:59 once its first second has passed.
        waitFor(() -> "00:59".equals(text(bed, R.id.btn_heating_time_value)));

        // Ten minutes of foot warming: one degree a minute from the room's 24 (plus the seconds the run took).
        age("bed01", 10);
        // Ten minutes at one degree a minute from 24 gives 34. The upper bound of 35 leaves one
        // extra minute for the time the run itself took.
        waitFor(() -> Integer.parseInt(text(bed, R.id.tv_real_warm_value)) >= 34);
        assertTrue(Integer.parseInt(text(bed, R.id.tv_real_warm_value)) <= 35);
        // Buttons carry "1" as their tag when selected and "0" otherwise; the preset for 38 stays
        // selected while warming.
        assertEquals("1", tag(bed, R.id.btn_warm));
        assertEquals("0", tag(bed, R.id.btn_heat));
        assertEquals("1", tag(bed, R.id.btn_warm_thirtyEight));

        // The hour runs out: foot warming stops, the countdown shows 00:00 and the bed cools for the last 10 minutes.
        age("bed01", 60);
        // The exact value 33 comes from the simulated bed's warming and cooling rules applied over
        // the seventy minutes now elapsed.
        waitFor(() -> "33".equals(text(bed, R.id.tv_real_warm_value)));
        assertEquals("0", tag(bed, R.id.btn_warm));
        assertEquals("00:00", text(bed, R.id.btn_heating_time_value));

        tap(bed, R.id.btn_remove_mites);
        // Mite removal sets a target of 60. Drying then replaces it at 50, and tapping drying a
        // second time turns it off and clears the heat time.
        waitFor(() -> on("bed01", "l_remove_mites") && value("bed01", "set_l_temperatrue") == 60);
        tap(bed, R.id.btn_desiccant);
        waitFor(() -> on("bed01", "l_desiccant") && !on("bed01", "l_remove_mites") && value("bed01", "set_l_temperatrue") == 50);
        tap(bed, R.id.btn_desiccant);
        waitFor(() -> !on("bed01", "l_desiccant") && value("bed01", "l_heat_time") == 0);
    }

    @Test
    public void backLegsAndSyncMoveTheBed() throws Exception {
        IntellectBedActivity bed = openOnline("bed01");

        tap(bed, R.id.btn_back_up);
        // Movement fields use 1 for up, 2 for down and 0 for none. Each part keeps its last value
        // while another part moves.
        waitFor(() -> value("bed01", "l_back") == 1);
        tap(bed, R.id.btn_legs_down);
        waitFor(() -> value("bed01", "l_legs") == 2 && value("bed01", "l_back") == 1);
        tap(bed, R.id.btn_back_down);
        waitFor(() -> value("bed01", "l_back") == 2 && value("bed01", "l_legs") == 2);
        tap(bed, R.id.btn_legs_up);
        waitFor(() -> value("bed01", "l_legs") == 1 && value("bed01", "l_back") == 2);
        tap(bed, R.id.btn_sync_up);
        waitFor(() -> value("bed01", "l_sync") == 1 && value("bed01", "l_legs") == 1);
        tap(bed, R.id.btn_sync_down);
        // Synchronised down also moves the legs down, from 1 to 2, and leaves the back at 2.
        waitFor(() -> value("bed01", "l_sync") == 2 && value("bed01", "l_back") == 2 && value("bed01", "l_legs") == 2);

        // Moved from elsewhere: the poll shows back up, legs down and no sync.
        control("bed01", "{\"l_back\":1,\"l_legs\":2,\"l_sync\":0}");
        // The control sends back 1, legs 2 and sync 0. The poll must reflect it in the tags: up
        // and down for the back, down for the legs, neither for sync.
        waitFor(() -> "1".equals(tag(bed, R.id.btn_back_up)) && "1".equals(tag(bed, R.id.btn_legs_down))
                && "0".equals(tag(bed, R.id.btn_sync_down)) && "0".equals(tag(bed, R.id.btn_back_down)));
        assertEquals("0", tag(bed, R.id.btn_sync_up));
        assertEquals("0", tag(bed, R.id.btn_legs_up));
    }

    @Test
    public void backTappingWaistPressureSoresAndMassageModes() throws Exception {
        IntellectBedActivity bed = openOnline("bed01");

        tap(bed, R.id.btn_tow);
        // Back tapping turns on its mode and sets a knead time of 30.
        waitFor(() -> on("bed01", "l_tow") && value("bed01", "l_knead_time") == 30);
        tap(bed, R.id.btn_waist);
        waitFor(() -> on("bed01", "l_waist") && !on("bed01", "l_tow"));
        tap(bed, R.id.btn_prevent_bedsore);
        waitFor(() -> on("bed01", "l_prevent_bedsore") && !on("bed01", "l_waist"));
        tap(bed, R.id.btn_massage_type_up);
        // Massage type up turns kneading on in mode 2 and clears bedsore prevention. Each of these
        // four modes switches off the one before.
        waitFor(() -> on("bed01", "l_knead_sw") && value("bed01", "l_mode") == 2 && !on("bed01", "l_prevent_bedsore"));
        tap(bed, R.id.btn_massage_sixty);
        waitFor(() -> value("bed01", "l_knead_time") == 60);
        tap(bed, R.id.btn_massage_type_down);
        // Switching the massage type resets the knead time from 60 back to 30.
        waitFor(() -> value("bed01", "l_mode") == 3 && value("bed01", "l_knead_time") == 30);

        waitFor(() -> "1".equals(tag(bed, R.id.btn_massage_type_down)) && "0".equals(tag(bed, R.id.btn_massage_type_up))
                && "1".equals(tag(bed, R.id.btn_massage_thirty)) && "0".equals(tag(bed, R.id.btn_prevent_bedsore)));
        tap(bed, R.id.btn_massage_type_down);
        // Tapping the massage type that is already selected turns kneading off.
        waitFor(() -> !on("bed01", "l_knead_sw"));
    }

    @Test
    public void presetsAndTypedValuesSetTimeAndTemperature() throws Exception {
        IntellectBedActivity bed = openOnline("bed01");

        tap(bed, R.id.btn_heating_time_five);
        waitFor(() -> value("bed01", "l_heat_time") == 5);
        // A five-minute preset counts down, showing 04:59 after its first second.
        waitFor(() -> "04:59".equals(text(bed, R.id.btn_heating_time_value)));
        tap(bed, R.id.btn_warm_fifty);
        waitFor(() -> value("bed01", "set_l_temperatrue") == 50);

        // Typed values go through the same dialog as the range checks. Afterwards the screen shows
        // the typed text and selects a preset only when its value matches, so the 12 preset
        // becomes selected and the 50 preset is cleared by 70.
        type(bed, R.id.btn_heating_time_value, "12");
        waitFor(() -> value("bed01", "l_heat_time") == 12);
        type(bed, R.id.btn_warm_value, "70");
        waitFor(() -> value("bed01", "set_l_temperatrue") == 70);
        type(bed, R.id.btn_massage_value, "45");
        waitFor(() -> value("bed01", "l_knead_time") == 45);

        waitFor(() -> "1".equals(tag(bed, R.id.btn_heating_time_twelve)) && "70".equals(text(bed, R.id.btn_warm_value))
                && "45".equals(text(bed, R.id.btn_massage_value)) && "0".equals(tag(bed, R.id.btn_warm_fifty)));
    }

    @Test
    public void typedValuesOutsideTheirRangeAreRefused() throws Exception {
        IntellectBedActivity bed = openOnline("bed01");

        // 25 is above the heat-time limit of 24, so a toast is shown and the dialog stays open for
        // another try.
        AlertDialog dialog = type(bed, R.id.btn_heating_time_value, "25");
        assertTrue(ShadowToast.showedToast("加热时间不能大于24度或者小于0度"));
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.et_input)).setText("");
        dialog.findViewById(R.id.btn_sure).performClick();
        assertTrue(ShadowToast.showedToast("设置加热时间"));

        // 71 is one above the temperature limit of 70, and 100 is one above the massage limit of
        // 99.
        type(bed, R.id.btn_warm_value, "71");
        assertTrue(ShadowToast.showedToast("温度不能大于70度或者小于0度"));
        type(bed, R.id.btn_massage_value, "100");
        assertTrue(ShadowToast.showedToast("按摩时间不能大于99度或者小于0度"));

        // Idling for 300 ms gives any control that was wrongly sent time to reach the bed; all
        // three fields must still read 0.
        TestSupport.idleFor(300);
        assertEquals(0, value("bed01", "l_heat_time"));
        assertEquals(0, value("bed01", "set_l_temperatrue"));
        assertEquals(0, value("bed01", "l_knead_time"));
    }

    @Test
    public void musicPlaysSkipsAndStops() throws Exception {
        IntellectBedActivity bed = openOnline("bed01");

        tap(bed, R.id.btn_music_status);
        waitFor(() -> on("bed01", "song"));
        tap(bed, R.id.btn_music_next);
        waitFor(() -> value("bed01", "track") == 2);
        tap(bed, R.id.btn_music_pre);
        waitFor(() -> value("bed01", "track") == 1);
        // While playing, the status button reads 暂停 and is tagged "1"; once stopped it reads 开始.
        waitFor(() -> "暂停".equals(text(bed, R.id.btn_music_status)) && "1".equals(tag(bed, R.id.btn_music_status)));

        tap(bed, R.id.btn_music_status);
        waitFor(() -> !on("bed01", "song"));
        waitFor(() -> "开始".equals(text(bed, R.id.btn_music_status)));
    }

    @Test
    public void theThreeScenesSwitchTheirParts() throws Exception {
        IntellectBedActivity bed = openOnline("bed01");

        tap(bed, R.id.btn_physiotherapy);
        // Physiotherapy turns on heating, bedsore prevention and music together.
        waitFor(() -> on("bed01", "l_heat") && on("bed01", "l_prevent_bedsore") && on("bed01", "song"));
        waitFor(() -> "1".equals(tag(bed, R.id.btn_physiotherapy)));

        tap(bed, R.id.btn_sleep);
        // Sleep replaces heating with foot warming and deselects physiotherapy. Tapping sleep
        // again switches off its three parts.
        waitFor(() -> on("bed01", "l_warm") && !on("bed01", "l_heat"));
        waitFor(() -> "1".equals(tag(bed, R.id.btn_sleep)) && "0".equals(tag(bed, R.id.btn_physiotherapy)));
        tap(bed, R.id.btn_sleep);
        waitFor(() -> !on("bed01", "l_warm") && !on("bed01", "l_prevent_bedsore") && !on("bed01", "song"));

        tap(bed, R.id.btn_release);
        // Release turns on heating, kneading in mode 1, and music.
        waitFor(() -> on("bed01", "l_heat") && on("bed01", "l_knead_sw") && value("bed01", "l_mode") == 1 && on("bed01", "song"));
        waitFor(() -> "1".equals(tag(bed, R.id.btn_release)));
    }

    @Test
    public void anOfflineBedShowsItsStateUntilTheRetryFindsItOnline() throws Exception {
        bindOnServer("bed01");
        // The bed is bound but offline, so the screen stops at the getting-info container with an
        // offline toast.
        online("bed01", false);
        IntellectBedActivity bed = openFromHome();
        waitFor(() -> ShadowToast.showedToast("设备状态：离线"));
        assertTrue(visible(bed, R.id.container_getting_info));
        assertFalse(visible(bed, R.id.container_server));

        online("bed01", true);
        // The retry button asks again and, with the bed now online, moves on to the controls.
        bed.findViewById(R.id.btn_getting_info).performClick();
        waitFor(() -> visible(bed, R.id.container_server));
    }

    @Test
    public void anIncomingCallTurnsBluetoothOffWhileTheBedPlaysMusic() throws Exception {
        IntellectBedActivity bed = openOnline("bed01");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing state is set on the shadow TelephonyManager before any broadcast is sent, so
        // every ring below sees it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);

        // No music: the call leaves Bluetooth on.
        ring(bed);
        // Without music playing on the bed, a call leaves the Bluetooth adapter alone.
        assertTrue(adapter.isEnabled());

        control("bed01", "{\"song\":1}");
        // The tag confirms the poll has seen the music before the second ring, so the ring meets
        // the playing state.
        waitFor(() -> "1".equals(tag(bed, R.id.btn_music_status)));
        ring(bed);
        assertFalse(adapter.isEnabled());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void scansThatAreNoBedQrOrABedOfAnotherUserDoNotBind() throws Exception {
        IntellectBedActivity bed = openFromHome();
        waitFor(() -> visible(bed, R.id.container_bind));

        // No picture in the camera, a code of another host, a bed code without its device name.
        bed.findViewById(R.id.btn_binding).performClick();
        // An empty camera gives the QR failure toast.
        waitFor(() -> ShadowToast.showedToast("获取二维码内容失败"));
        // A code from a different host and a bed code without a deviceName must each fail the same
        // way.
        for (String code : new String[]{"https://example.org/?productKey=" + PK + "&deviceName=bed01",
                "https://api.bedmaker.example/bind?productKey=" + PK}) {
            // Toasts are reset each round so that the wait checks this scan's toast rather than
            // the previous one.
            ShadowToast.reset();
            System.setProperty(CameraStandIn.PROPERTY_PICTURE, qr(code));
            bed.findViewById(R.id.btn_binding).performClick();
            waitFor(() -> ShadowToast.showedToast("获取二维码内容失败"));
        }

        // A bed that another account has bound.
        JsonObject body = new JsonObject();
        body.addProperty("productKey", PK);
        body.addProperty("deviceName", "bed09");
        body.addProperty("userNo", "U99999");
        body.addProperty("roleid", 0);
        // Binds bed09 to another userno directly on the server, so the screen's own bind attempt
        // finds the bed taken.
        TestSupport.call("bed/bind", body);
        System.setProperty(CameraStandIn.PROPERTY_PICTURE, qr("https://api.bedmaker.example/bind?productKey=" + PK + "&deviceName=bed09"));
        bed.findViewById(R.id.btn_binding).performClick();
        waitFor(() -> ShadowToast.showedToast("绑定失败。"));
        // A failed bind leaves the screen on the bind container.
        assertTrue(visible(bed, R.id.container_bind));
    }

    @Test
    public void unbindingIsNoticedByThePollAControlAndTheDetailCheck() throws Exception {
        IntellectBedActivity bed = openOnline("bed01");
        // Unbinding on the server is noticed by the running poll, which returns the screen to
        // binding and clears the stored product key.
        unbindOnServer("bed01");
        waitFor(() -> visible(bed, R.id.container_bind));
        assertTrue(ShadowToast.showedToast("设备已经解绑"));
        assertEquals("", SpUtils.getString("intellect_bed_product_key", ""));

        // A control to a bed unbound meanwhile.
        bindOnServer("bed01");
        IntellectBedActivity second = open(IntellectBedActivity.class, null);
        waitFor(() -> visible(second, R.id.container_server));
        unbindOnServer("bed01");
        ShadowToast.reset();
        // The first control sent to a bed unbound in the meantime also sends the screen back to
        // binding.
        tap(second, R.id.btn_heat);
        waitFor(() -> visible(second, R.id.container_bind));
        assertTrue(ShadowToast.showedToast("设备已经解绑"));

        // The stored bed was unbound while the screen was closed: the detail check answers 500.
        bindOnServer("bed01");
        unbindOnServer("bed01");
        // Writing the stored keys by hand makes the next screen open with a bed that is no longer
        // bound. Its detail check then clears the stored device name.
        SpUtils.setString("intellect_bed_product_key", PK);
        SpUtils.setString("intellect_bed_device_name", "bed01");
        ShadowToast.reset();
        IntellectBedActivity third = open(IntellectBedActivity.class, null);
        waitFor(() -> visible(third, R.id.container_bind));
        assertTrue(ShadowToast.showedToast("设备已经解绑"));
        assertEquals("", SpUtils.getString("intellect_bed_device_name", ""));

        // Bound again on the first screen: its polls start again and follow the bed.
        System.setProperty(CameraStandIn.PROPERTY_PICTURE, qr("https://api.bedmaker.example/bind?productKey=" + PK + "&deviceName=bed01"));
        // The first screen is still alive after being sent to binding. Binding again there
        // restarts its polls, which the power-off control below then proves.
        tap(bed, R.id.btn_binding);
        waitFor(() -> visible(bed, R.id.container_server));
        control("bed01", "{\"fg_primary_sw\":0}");
        waitFor(() -> !((SwitchCompat) bed.findViewById(R.id.switch_device)).isChecked());
    }

    // ------------------------------------------------------------------ helpers

    /** Login (auto) -> main screen -> 智能床. */
    private IntellectBedActivity openFromHome() {
        Activity login = open(LoginActivity.class, null);
        Activity main = follow(login);
        // Idling a second lets the main screen's start-up work run before its entry is clicked.
        TestSupport.idleFor(1000);
        View entry = main.findViewById(R.id.tv_intellect_bed);
        assertNotNull(entry);
        entry.performClick();
        return follow(main);
    }

    /**
     * Every activity built here is added to opened so that tearDown closes it.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** As TestSupport.follow, keeping the screen to close it at the end. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call follows the next
        // start only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        try {
            // The target class is resolved from the intent's component and built with that same
            // intent, so any extras reach it.
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A bed bound on the server, opened from home and shown on line with its first state applied. */
    private IntellectBedActivity openOnline(String deviceName) throws Exception {
        // Binds only when the bed is missing from the store or marked unbound, so calling
        // openOnline after bindOnServer does not bind twice.
        if (sim(deviceName) == null || !sim(deviceName).get("bound").getAsBoolean()) bindOnServer(deviceName);
        IntellectBedActivity bed = openFromHome();
        // The first state has been applied once the controls are visible, the power switch is on
        // and the bed shows its room temperature of 24.
        waitFor(() -> visible(bed, R.id.container_server) && ((SwitchCompat) bed.findViewById(R.id.switch_device)).isChecked()
                && "24".equals(text(bed, R.id.tv_real_warm_value)));
        return bed;
    }

    private void bindOnServer(String deviceName) throws Exception {
        TestSupport.bindBed(me.getUserno(), PK, deviceName);
    }

    private void unbindOnServer(String deviceName) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("productKey", PK);
        body.addProperty("deviceName", deviceName);
        body.addProperty("userNo", me.getUserno());
        // The call must answer data.result true, or the test fails here instead of later in a
        // wait.
        assertTrue(TestSupport.call("bed/unbind", body).getAsJsonObject("data").get("result").getAsBoolean());
    }

    /** A control sent by another client of the same account (the parameter as a JSON string, as the app sends it). */
    private void control(String deviceName, String parameter) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("productKey", PK);
        body.addProperty("deviceName", deviceName);
        body.addProperty("userNo", me.getUserno());
        // The parameter travels as a JSON string inside the body rather than as a nested object.
        body.addProperty("parameter", parameter);
        assertTrue(TestSupport.call("bed/control", body).getAsJsonObject("data").get("result").getAsBoolean());
    }

    private static void online(String deviceName, boolean online) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("productKey", PK);
        body.addProperty("deviceName", deviceName);
        body.addProperty("online", online);
        // Sets the simulated bed's online flag through a server endpoint; the answer is not
        // checked.
        TestSupport.call("standin/bed/online", body);
    }

    private JsonObject sim(String deviceName) {
        // Returns null for a bed that was never bound, which openOnline checks before reading
        // "bound".
        return server.store.beds.get(PK + "/" + deviceName);
    }

    private int value(String deviceName, String field) {
        JsonObject bed = sim(deviceName);
        // Locks the bed's JsonObject, as age does, so a read does not overlap a change made under
        // the same lock.
        synchronized (bed) {
            return bed.get(field).getAsInt();
        }
    }

    private boolean on(String deviceName, String field) {
        return value(deviceName, field) == 1;
    }

    /** Lets minutes pass on the simulated bed: its clock is set back, so the next look moves it on. */
    private void age(String deviceName, int minutes) {
        JsonObject bed = sim(deviceName);
        synchronized (bed) {
            // Moving the clock back by minutes × 60 000 ms, for example 600 000 ms for 10, makes
            // the bed's next look at the time count those minutes as passed.
            bed.addProperty("clock", bed.get("clock").getAsLong() - minutes * 60_000L);
        }
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Opens the value dialog of a value button, types text and confirms; returns the dialog. */
    private static AlertDialog type(Activity activity, int valueButton, String text) {
        tap(activity, valueButton);
        // The value button opens an AlertDialog, and the latest one shown is the dialog this tap
        // created.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.et_input)).setText(text);
        dialog.findViewById(R.id.btn_sure).performClick();
        // The dialog is returned so that callers can check whether it stayed open after a refused
        // value.
        return dialog;
    }

    private static void ring(Activity activity) {
        // The broadcast carries no extras. The 100 ms idle lets the receiver run before the caller
        // checks the adapter.
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TestSupport.idleFor(100);
    }

    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String tag(Activity activity, int id) {
        // Tags are set as the strings "0" and "1", so comparisons elsewhere are on strings, not
        // numbers.
        return (String) activity.findViewById(id).getTag();
    }

    /** Waits (the main looper running) until done; polls come every 4 s, and the first after a tap is dropped. */
    private static void waitFor(BooleanSupplier done) {
        // The 20-second real-time limit covers several of the 4-second polls, including the
        // dropped one after a tap.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            TestSupport.idleFor(50);
        }
    }

    /** A PNG picture of a QR code of text, as the camera would see it printed on the bed. */
    private static String qr(String text) throws Exception {
        // A 300 × 300 matrix is drawn pixel by pixel: dark modules black, light ones white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        // The temporary file is deleted when the JVM exits, and its absolute path is what the
        // camera property expects.
        File file = File.createTempFile("bed-qr", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }
}
