package com.galnezo.intellect;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galnezo.intellect.bluetooth.BLEBluetoothManager;
import com.galnezo.intellect.bluetooth.BLEBluetoothManagerEx;
import com.galnezo.intellect.bluetooth.BluetoothDevicePool;
import com.galnezo.intellect.config.IntellectConfig;
import com.galnezo.intellect.manager.CallPhoneManager;
import com.galnezo.intellect.manager.FragmentCreator;
import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.ui.activity.MainActivity;
import com.galnezo.intellect.ui.activity.SettingActivity;
import com.galnezo.intellect.util.ActivityUtils;
import com.galnezo.intellect.util.ToolsUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quataro.sdk.resolve.ResolveManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the main looper's clock, accounts on the server stand-in, following started activities. */
public final class TestSupport {

    public static final String PASSWORD = "123456";
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Lets the main looper run, its clock moving with the wall clock, until done (10 s at most). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idleFor(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // The app's own timers advance with the wall clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Sends a request to the server stand-in (a JSON body, or a GET when body is null) and returns its reply. */
    public static JsonObject call(String path, JsonObject body) throws IOException {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:18080/" + path);
        if (body != null) request.post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
        try (okhttp3.Response response = HTTP.newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** Binds the simulated bed productKey/deviceName to userno (role 0) on the server stand-in. */
    public static void bindBed(String userno, String productKey, String deviceName) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("productKey", productKey);
        body.addProperty("deviceName", deviceName);
        body.addProperty("userNo", userno);
        body.addProperty("roleid", 0);
        assertTrue(call("bed/bind", body).getAsJsonObject("data").get("result").getAsBoolean());
    }

    /** A reading of the simulated bed at that time, through the stand-in's own feed route. */
    public static void bedReading(String productKey, String deviceName, long time, int heart, int breathe, int snoring,
                                  int bodyMove, int inBed) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("productKey", productKey);
        body.addProperty("deviceName", deviceName);
        body.addProperty("timestamp", time);
        body.addProperty("l_heart_rate", heart);
        body.addProperty("l_respiratory_rate", breathe);
        body.addProperty("l_snoring", snoring);
        body.addProperty("l_bodymove", bodyMove);
        body.addProperty("outorin_bed", inBed);
        assertEquals("0", call("standin/bed/reading", body).get("code").getAsString());
    }

    /** Registers phone on the server stand-in with PASSWORD. */
    public static JsonObject register(String phone) throws IOException {
        JsonObject sms = call("user/smsCode?phone=" + phone, null).getAsJsonObject("data");
        JsonObject body = new JsonObject();
        body.addProperty("registerPhone", phone);
        body.addProperty("key", sms.get("key").getAsString());
        body.addProperty("smsCode", sms.get("content").getAsString().replaceAll("\\D", ""));
        body.addProperty("registerPassword", ToolsUtils.md5(PASSWORD));
        return call("user/register", body).getAsJsonObject("data");
    }

    /**
     * Clears what a new app process starts without. The app keeps these in static fields, which the tests share
     * (one JVM): the tab fragments, the open-activity list, the cached login, the Bluetooth managers' instance and
     * scan list, the device pool, the data parser and the call receiver (registered with an earlier application).
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(FragmentCreator.class, "mInstance", null);
        ReflectionHelpers.<List<?>>getField(ActivityUtils.getDefault(), "mList").clear();
        IntellectConfig.logoutLoginInfo();
        ReflectionHelpers.setStaticField(BLEBluetoothManagerEx.class, "mInstance", null);
        ReflectionHelpers.<List<?>>getStaticField(BLEBluetoothManager.class, "mBluetoothDevices").clear();
        while (BluetoothDevicePool.getInstance().take() != null) {
            // drained
        }
        ResolveManager parser = ReflectionHelpers.getStaticField(ResolveManager.class, "resolveManager");
        if (parser != null) {
            parser.close();
            parser.clear();
        }
        ReflectionHelpers.setStaticField(ResolveManager.class, "resolveManager", null);
        ReflectionHelpers.setStaticField(ResolveManager.class, "lastSpo2Wave", null);
        ReflectionHelpers.setStaticField(CallPhoneManager.class, "mCallPhoneReceiver", null);
    }

    /** A new account, signed in as the app keeps a login, so that the (new process's) start goes straight to the main screen. */
    public static LoginInfo signIn(String phone) throws IOException {
        newProcess();
        LoginInfo info = new Gson().fromJson(register(phone), LoginInfo.class);
        IntellectDao.saveLastUserInfo(info);
        IntellectDao.setAutoLogin(true);
        IntellectDao.setLastUsername(phone);
        return info;
    }

    /** Main screen -> Mine (after the main screen's own tap on Home, 500 ms after its start); drops what was started so far. */
    public static void openMine(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.menu_mine).performClick();
        idleFor(300);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what is opened from Mine counts
        }
    }

    /** Main screen -> Mine -> its Settings row; returns the settings screen. */
    public static SettingActivity openSettings(MainActivity main) {
        openMine(main);
        ListView rows = main.findViewById(R.id.lv_listView);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        return follow(main);
    }

    /** Starts the activity that from started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        try {
            return (T) Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
