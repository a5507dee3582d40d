package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.model.IntellectDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import backend.BackendServer;
import devices.WifiModule;

import static com.galnezo.intellect.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Wi-Fi provisioning screen, started by intent: the module stand-in joins the network and is bound on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApLinkActivityTest {

    private static final String SSID = "HomeNet";
    private static final String PASSWORD = "secret88";
    /**
     * A new module each test, with the name shown later in the bound-device label, a hardware
     * address, and the one network and password it accepts.
     */
    private WifiModule module;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // A new account, so the screen starts with no bound device, as the assertion below
        // expects.
        TestSupport.signIn("13900001515");
        module = new WifiModule("智能床垫", "AC:CF:23:A1:B2:C3", SSID, PASSWORD);
        module.powerOn();
    }

    @After
    public void tearDown() throws Exception {
        // This also runs after the first test has already powered the module off itself.
        module.powerOff();
    }

    @Test
    public void bindsTheModuleThatJoinsTheNetwork() throws Exception {
        // 2437 MHz is a 2.4 GHz channel, so the frequency label reads 2.4G.
        onWifi(SSID, 2437);
        ApLinkActivity activity = start();
        assertEquals(SSID, text(activity, R.id.ssid));
        assertEquals("2.4G", text(activity, R.id.ssid_frequency));
        assertEquals("当前没有绑定设备", text(activity, R.id.current_device_tv));

        ((EditText) activity.findViewById(R.id.ssid_pwd)).setText(PASSWORD);
        activity.findViewById(R.id.button_connect).performClick();
        // The screen finishes once binding is done; idleUntil fails after 10 s if it never does.
        idleUntil(activity::isFinishing);
        assertEquals("绑定设备成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The new device id must be in the cached login and in the stored last-user info alike, so
        // a later start still sees the binding.
        int deviceId = IntellectConfig.getLoginInfo().getDeviceId();
        assertNotEquals(0, deviceId);
        assertEquals(deviceId, IntellectDao.fetchLastUserInfo().getDeviceId());

        // Opened again it shows the bound module, online; once the module is off, offline.
        ApLinkActivity again = start();
        // The bound device's status is fetched asynchronously, so the test waits for the label's
        // bound-device prefix before checking the whole text.
        idleUntil(() -> text(again, R.id.current_device_tv).startsWith("当前绑定设备"));
        assertEquals("当前绑定设备:智能床垫,设备在线,设备网络信号灯显示绿色即可使用", text(again, R.id.current_device_tv));
        // With the module off, a newly opened screen reports the device offline.
        module.powerOff();
        ApLinkActivity third = start();
        idleUntil(() -> text(third, R.id.current_device_tv).startsWith("当前绑定设备"));
        assertTrue(text(third, R.id.current_device_tv).contains("设备离线"));
    }

    @Test
    public void refusesEmptyPasswordTimesOutWithoutAnswerAndNeedsWifi() throws Exception {
        // The module joins 2.4 GHz HomeNet only: on the 5 GHz network it never answers.
        onWifi(SSID + "-5G", 5180);
        ApLinkActivity activity = start();
        // 5180 MHz lies in the 5 GHz band, so the label reads 5G.
        assertEquals("5G", text(activity, R.id.ssid_frequency));

        activity.findViewById(R.id.button_connect).performClick();
        assertEquals("请输入WiFi密码", ShadowToast.getTextOfLatestToast());
        // The empty password is refused before any waiting dialog opens.
        assertEquals(null, ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.ssid_pwd)).setText(PASSWORD);
        activity.findViewById(R.id.button_connect).performClick();
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // Moves the looper's clock 61 s in one step, without real waiting, so the screen's connect
        // timeout fires while the module stays silent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("链接超时,请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isShowing());
        assertFalse(module.isOnline());
        // After the timeout the screen stays open, so the user can retry.
        assertFalse(activity.isFinishing());

        // Off Wi-Fi the connect button is disabled.
        offWifi();
        assertEquals("请先连接wifi", text(activity, R.id.ssid));
        // The broadcast sent by offWifi updates the same open screen without restarting it.
        assertFalse(activity.findViewById(R.id.button_connect).isEnabled());
    }

    private static ApLinkActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        ApLinkActivity activity = Robolectric.buildActivity(ApLinkActivity.class, new Intent(app, ApLinkActivity.class)).setup().get();
        // Drains work posted during setup, such as the reads of the Wi-Fi state, so the labels can
        // be checked at once.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Puts the phone on the Wi-Fi network ssid at frequency MHz, as the platform reports it. */
    private static void onWifi(String ssid, int frequency) {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(frequency);
        // The WifiManager reports this SSID and frequency to the screen.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        setWifiState(NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
    }

    private static void offWifi() {
        setWifiState(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED);
    }

    private static void setWifiState(NetworkInfo.State state, NetworkInfo.DetailedState detailed) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Subtype 0, marked available, with the given state, for the Wi-Fi network type.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
        // The platform's sticky connectivity broadcast.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast to the receivers already registered before the caller checks the
        // labels. Because the broadcast is sticky, receivers registered later get it as well.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
