/*
 * Drives the Detail tab's blood pressure, SpO2, weight and height pages from app start to server
 * record. Each test starts the backend server and signs a phone number in, seeds server records
 * through the helpers, starts the app as a new process and selects a tab through DetailTabScreens.
 * It then feeds readings from scripted BLE peers and waits until the page text and the server's
 * records match. The helpers call, upload, records and latest post JSON for the signed-in user's
 * role 0, and connect runs the scan-and-connect sequence that the meter tests need. The shared
 * screens object tracks opened activities so tearDown can close them even after a failure.
 */
package com.galnezo.intellect.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import devices.NibpPeer;
import devices.ScalePeer;
import devices.Spo2Peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Detail tab's BLE meters and the height page, from the start (auto login -> main screen -> Detail -> the tab),
 * against the meter stand-ins (stubs/devices) and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailMetersTest {

    private static final String PHONE = "13912120001";
    /**
     * These are tab indices in the Detail tab layout, counted from zero as TabLayout.getTabAt
     * takes them; indices 0 and 3 are not exercised here.
     */
    private static final int TAB_BLOOD = 1, TAB_SPO = 2, TAB_WEIGHT = 4, TAB_HEIGHT = 5;
    /**
     * One day in milliseconds is 24 × 3,600,000 = 86,400,000. It is a long, so products such as 30
     * * 365 * DAY (946,080,000,000) don't overflow int.
     */
    private static final long DAY = 24 * 3600_000L;

    private LoginInfo user;
    /**
     * Tracks every activity opened by startApp so closeApp and tearDown can destroy them; one
     * instance serves every restart within a test.
     */
    private final DetailTabScreens screens = new DetailTabScreens();
    /**
     * Holds the Detail fragment of the latest start. tab() selects pages inside it, so startApp
     * must refresh it after each closeApp.
     */
    private Fragment detail;

    @Before
    public void setUp() throws IOException {
        BackendServer.start();
        // Registers the account and keeps its login; its userno keys every helper request.
        user = TestSupport.signIn(PHONE);
    }

    @After
    public void tearDown() {
        // Destroys every screen still open, also when an assertion failed midway, so the next test
        // starts without leftover activities.
        closeApp();
    }

    @Test
    public void bloodPressureIsMeasuredUploadedAndCharted() throws Exception {
        // Seeds three records before the app starts. Two fall three days back at 01:00 and 02:00
        // and average 120/78 for that day; one falls at midnight two days back with 130/85. That
        // newest record, 130, becomes the last check.
        long day = midnight();
        upload("bp/insert", day - 3 * DAY + 3600_000L, "bloodPressure", 118, "lowPressure", 76, "pulse", 70);
        upload("bp/insert", day - 3 * DAY + 7200_000L, "bloodPressure", 122, "lowPressure", 80, "pulse", 74);
        upload("bp/insert", day - 2 * DAY, "bloodPressure", 130, "lowPressure", 85, "pulse", 70);
        NibpPeer cuff = new NibpPeer();
        cuff.advertise(NibpPeer.NAME, "AA:BB:CC:00:12:01");
        startApp();
        Fragment page = tab(TAB_BLOOD, PageBloodFragment.class);
        // the last check and the 7-day chart of daily averages (days -7..-1), two replies
        TestSupport.idleUntil(() -> ((LineChart) view(page, R.id.lineChart)).getData() != null
                && text(page, R.id.tv_sbp).endsWith("mmHg"));
        assertEquals("130 mmHg", text(page, R.id.tv_sbp));
        ILineDataSet systolic = ((LineChart) view(page, R.id.lineChart)).getData().getDataSetByIndex(0);
        ILineDataSet diastolic = ((LineChart) view(page, R.id.lineChart)).getData().getDataSetByIndex(1);
        // The chart has one entry per day from day −7 to −1. Index 4 is day −3, with (118+122)/2 =
        // 120 and (76+80)/2 = 78; index 5 is day −2, with 130.
        assertEquals(7, systolic.getEntryCount());
        assertEquals(120f, systolic.getEntryForIndex(4).getY(), 0f);
        assertEquals(78f, diastolic.getEntryForIndex(4).getY(), 0f);
        assertEquals(130f, systolic.getEntryForIndex(5).getY(), 0f);

        // After connecting, the cuff reports ready and then an inflation pressure of 95, which the
        // page must show live before any result arrives.
        connect(page);
        assertTrue(ShadowToast.showedToast("连接成功"));
        cuff.ready();
        cuff.pressure(95, 0);
        TestSupport.idleUntil(() -> "95".equals(text(page, R.id.tv_pressure_value)));
        // The final result is uploaded. The wait polls the server rather than the screen, and
        // since latest returns −1 until a record exists, it keeps polling until then.
        cuff.result(128, 84, 72, true);
        TestSupport.idleUntil(() -> latest("bp/recent", "bloodPressure") == 128);
        assertTrue(ShadowToast.showedToast("测量完成"));
        assertEquals("128 mmHg", text(page, R.id.tv_sbp));
        assertEquals("84 mmHg", text(page, R.id.tv_dbp));
        assertEquals("72", text(page, R.id.tv_pulse));
        // pointY is read by reflection from the seek bar; for 128/84 the page must set it to 32.
        assertEquals(32, field(view(page, R.id.comon_seek_bar), "pointY"));
        assertEquals(84, latest("bp/recent", "lowPressure"), 0);
        assertEquals(72, latest("bp/recent", "pulse"), 0);

        // a second measurement in the same connection (the app uploads at most one per 5 s)
        TestSupport.idleFor(5000);
        cuff.measure(150, 92, 80, 60, 150, 120);
        TestSupport.idleUntil(() -> latest("bp/recent", "bloodPressure") == 150);
        assertEquals("150 mmHg", text(page, R.id.tv_sbp));
        // With 150/92 the seek bar's pointY must move to 52.
        assertEquals(52, field(view(page, R.id.comon_seek_bar), "pointY"));

        // opened again, the page shows it as the last check
        closeApp();
        startApp();
        Fragment reopened = tab(TAB_BLOOD, PageBloodFragment.class);
        TestSupport.idleUntil(() -> "150 mmHg".equals(text(reopened, R.id.tv_sbp)));
        assertEquals("92 mmHg", text(reopened, R.id.tv_dbp));
        assertEquals("80", text(reopened, R.id.tv_pulse));
    }

    @Test
    public void bloodPressureConnectAndMeasureErrors() throws Exception {
        // Bluetooth starts switched off, so the first tap must ask the system to enable it instead
        // of scanning.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        startApp();
        Fragment page = tab(TAB_BLOOD, PageBloodFragment.class);

        // Bluetooth off: the enable request; refused, then granted with no cuff nearby
        view(page, R.id.iv_connect).performClick();
        ShadowActivity main = shadowOf(screens.main());
        // getNextStartedActivityForResult pops the queued request. Each tap queues its own
        // request, and each is popped separately.
        Intent request = main.getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        // Delivering RESULT_CANCELED through the shadow hands the activity a refusal, which must
        // only produce the Bluetooth-required toast.
        main.receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.showedToast("蓝牙需要开启后才能进行相关操作！"));
        view(page, R.id.iv_connect).performClick();
        // The adapter is enabled before the OK result is delivered, so the scan that follows runs
        // with Bluetooth on. No cuff is advertising yet, so 5.3 s of looper time passes the 5.2 s
        // scan with nothing found.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        main.receiveResult(main.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5300));
        assertTrue(ShadowToast.showedToast("未能扫描到指定的设备。请重试！"));
        // Tag "0" marks the connect icon as disconnected; connect() waits for it to become "1".
        assertEquals("0", view(page, R.id.iv_connect).getTag());

        // a failed measurement shows its error, and so does a failed one after it in the same connection
        NibpPeer cuff = new NibpPeer();
        cuff.advertise(NibpPeer.NAME, "AA:BB:CC:00:12:02");
        connect(page);
        cuff.ready();
        // Failure code 3 must give two toasts: its specific message and the general failure. The
        // wait is for the first, and the second must already have been shown by then.
        cuff.fail(3);
        TestSupport.idleUntil(() -> ShadowToast.showedToast("测量不到有效脉搏"));
        assertTrue(ShadowToast.showedToast("测量失败"));
        // The cuff reports ready again in the same connection, and failure code 1 must produce its
        // own message.
        cuff.ready();
        cuff.fail(1);
        TestSupport.idleUntil(() -> ShadowToast.showedToast("打气11s袖带气压不足50mmHg"));
        // No failed measurement may reach the server, so the recent-record query still returns no
        // data.
        assertEquals(null, records("bp/recent"));
    }

    @Test
    public void spo2IsShownChartedAndUploaded() throws Exception {
        Spo2Peer oximeter = new Spo2Peer();
        oximeter.advertise(Spo2Peer.NAME, "AA:BB:CC:00:12:03");
        startApp();
        PageSpoFragment page = tab(TAB_SPO, PageSpoFragment.class);
        connect(page);

        // no finger yet: 127 is shown as 0 and not uploaded
        oximeter.reading(127, 127, 0, 0);
        oximeter.wave(40, 50, 60, 40, 50, 60, 40, 50, 60, 50);
        // The ten wave samples sum to 500, so their mean is 50.0, which the page exposes in its
        // AVERAGE field.
        TestSupport.idleUntil(() -> page.AVERAGE == 50.0);
        assertEquals("0", text(page, R.id.tv_spo));
        assertEquals("0", text(page, R.id.tv_pulse));
        // The wave series is read by reflection; after one wave batch it must hold a single point
        // at that batch's mean, 50.
        XYSeries wave = (XYSeries) field(page, "series");
        assertEquals(1, wave.getItemCount());
        assertEquals(50.0, wave.getY(0), 0.0);

        // A reading of 97 with pulse 72 must be uploaded. records returns null until then, so the
        // wait polls the server.
        oximeter.reading(97, 72, 36.5, 2.3);
        TestSupport.idleUntil(() -> records("bo/recent") != null);
        assertEquals("97", text(page, R.id.tv_spo));
        assertEquals("72", text(page, R.id.tv_pulse));
        assertEquals("36.5°C", text(page, R.id.tv_temp));
        assertEquals(97, latest("bo/recent", "bloodOxygen"), 0);
        // The oximeter record stores the pulse under the key plus.
        assertEquals(72, latest("bo/recent", "plus"), 0);
        assertEquals(36.5, latest("bo/recent", "temperature"), 0.001);

        closeApp();
        startApp();
        PageSpoFragment reopened = tab(TAB_SPO, PageSpoFragment.class);
        TestSupport.idleUntil(() -> "97".equals(text(reopened, R.id.tv_spo)));
        assertEquals("血氧得分：97", text(reopened, R.id.tv_spo_score));
        assertEquals("72", text(reopened, R.id.tv_pulse));
        assertEquals("36.5°C", text(reopened, R.id.tv_temp));
        // the ring sweeps up to the value, then the results fade in
        TestSupport.idleUntil(() -> view(reopened, R.id.ll_result_container).getVisibility() == View.VISIBLE);
    }

    @Test
    public void weightNeedsPersonalInfoThenIsUploadedWithBodyComposition() throws Exception {
        // A single 58.5 kg record from one day earlier sets the value the page first shows and the
        // baseline the later change is measured against.
        upload("wt/insert", System.currentTimeMillis() - DAY, "weight", 58.5);
        ScalePeer scale = new ScalePeer();
        scale.advertise(ScalePeer.NAME, "AA:BB:CC:00:12:04");
        startApp();
        Fragment page = tab(TAB_WEIGHT, PageWeightFragment.class);
        TestSupport.idleUntil(() -> "58.5".equals(text(page, R.id.tv_weiget)));

        // no personal info yet: the info dialog first
        view(page, R.id.iv_connect).performClick();
        TestSupport.idleUntil(() -> ShadowToast.showedToast("请先设置个人信息"));
        Dialog info = ShadowDialog.getLatestDialog();
        ((EditText) info.findViewById(R.id.bmiInputHeight)).setText("170");
        info.findViewById(R.id.radioMale).performClick();
        info.findViewById(R.id.tv_birthdayText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The birthday field opens a date picker fragment tagged day. Confirming it unchanged
        // keeps whatever date the picker starts on.
        DialogFragment picker = (DialogFragment) screens.main().getSupportFragmentManager().findFragmentByTag("day");
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's callback fill the birthday before the info dialog is saved.
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.positiveButton).performClick();
        TestSupport.idleUntil(() -> ShadowToast.showedToast("保存成功"));
        // The saved role info comes back from the server with height as a string and gender 1
        // after the male radio button was chosen.
        JsonObject role = (JsonObject) records("role/info");
        assertEquals("170", role.get("height").getAsString());
        assertEquals(1, role.get("gender").getAsInt());

        connect(page);
        // Clearing the log here leaves only messages written during this weighing for the body
        // composition check.
        ShadowLog.clear();
        // The scale weighs 60.0 kg. The page must then toast the upload result and show the change
        // from 58.5.
        scale.weigh(60.0, 500);
        TestSupport.idleUntil(() -> ShadowToast.showedToast("上传完成。true"));
        assertTrue(ShadowToast.showedToast("测量完成"));
        assertEquals(60.0, latest("wt/recent", "weight"), 0.001);
        TestSupport.idleUntil(() -> "60.0".equals(text(page, R.id.tv_weiget)));
        // 60.0 − 58.5 = 1.5, shown with a plus sign and the kilogram unit.
        assertEquals("+1.5公斤", text(page, R.id.tv_comp));
        // the body composition of this weighing is worked out from the role's height (60 kg, 170 cm: BMI 20.8)
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("WeighInfo{height=170.0, weight=60.0")
                && l.msg.contains("bmi=20.8")));
    }

    @Test
    public void heightIsAddedThroughTheDialog() throws Exception {
        JsonObject info = new JsonObject();
        info.addProperty("userno", user.getUserno());
        info.addProperty("roleid", 0);
        // age holds a timestamp about 30 years back: 30 × 365 × 86,400,000 = 946,080,000,000 ms
        // before now.
        info.addProperty("age", System.currentTimeMillis() - 30 * 365 * DAY);
        info.addProperty("height", "170");
        info.addProperty("gender", 0);
        // Role info is saved through the server before start. No height record exists, so the page
        // must open with an unknown update time and still get chart data.
        TestSupport.call("role/saveInfo", info);
        startApp();
        Fragment page = tab(TAB_HEIGHT, PageHeightFragment.class);
        LineChart chart = (LineChart) view(page, R.id.lineChart);
        TestSupport.idleUntil(() -> "更新时间：未知".equals(text(page, R.id.tv_update_time)) && chart.getData() != null);
        // The first chart data is kept so the later wait can tell when the page has replaced it
        // after the add.
        LineData shown = chart.getData();

        view(page, R.id.btn_add).performClick();
        TestSupport.idleUntil(() -> screens.main().getSupportFragmentManager().findFragmentByTag("CommonDialog") != null);
        View dialog = ((DialogFragment) screens.main().getSupportFragmentManager().findFragmentByTag("CommonDialog")).getDialog()
                .findViewById(R.id.fl_height);
        ((EditText) dialog.findViewById(R.id.et_height)).setText("190");
        // The sure button sits outside the fl_height view, hence the lookup from the root view;
        // 190 must be refused with the invalid-height toast.
        dialog.getRootView().findViewById(R.id.btn_sure).performClick();
        assertTrue(ShadowToast.showedToast("非法的身高值"));
        ((EditText) dialog.findViewById(R.id.et_height)).setText("175.6");
        // 175.6 is accepted. The page must then show 175, and the server's last average must read
        // 175.0.
        dialog.getRootView().findViewById(R.id.btn_sure).performClick();
        // the page reloads the newest height and the chart after the add
        TestSupport.idleUntil(() -> "175".equals(text(page, R.id.tv_height)) && chart.getData() != shown);
        assertTrue(ShadowToast.showedToast("添加成功！"));
        // height/avg with type 2 over the last 180 days returns the averages the chart draws. The
        // chart must hold exactly one entry per average and end at 175.
        JsonArray heights = (JsonArray) call("height/avg", "type", 2, "startTime", System.currentTimeMillis() - 180 * DAY).get("data");
        assertEquals("175.0", heights.get(heights.size() - 1).getAsJsonObject().get("avgData").getAsString());
        ILineDataSet line = chart.getData().getDataSetByIndex(0);
        assertEquals(heights.size(), line.getEntryCount());
        assertEquals(175f, line.getEntryForIndex(line.getEntryCount() - 1).getY(), 0f);
    }

    @Test
    public void connectingOnOnePageShowsTheOthersDisconnected() throws Exception {
        Spo2Peer oximeter = new Spo2Peer();
        oximeter.advertise(Spo2Peer.NAME, "AA:BB:CC:00:12:05");
        NibpPeer cuff = new NibpPeer();
        cuff.advertise(NibpPeer.NAME, "AA:BB:CC:00:12:06");
        startApp();
        Fragment spo = tab(TAB_SPO, PageSpoFragment.class);
        // Connecting the oximeter first makes it the connected peer before the cuff is tried.
        connect(spo);
        assertTrue(oximeter.isConnected());

        Fragment blood = tab(TAB_BLOOD, PageBloodFragment.class);
        // Connecting the cuff from another page must drop the oximeter's connection and reset the
        // SpO2 page's icon tag to "0".
        connect(blood);
        assertEquals("0", view(spo, R.id.iv_connect).getTag());
        assertFalse(oximeter.isConnected());
        assertTrue(cuff.isConnected());
    }

    // ------------------------------------------------------------------------------ helpers

    /** Posts to the server stand-in for this user's role 0. */
    private JsonObject call(String path, Object... pairs) {
        JsonObject body = new JsonObject();
        body.addProperty("userno", user.getUserno());
        body.addProperty("roleid", 0);
        // pairs alternate key and value. An odd count throws ArrayIndexOutOfBoundsException, and a
        // non-String key or non-Number value throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) body.addProperty((String) pairs[i], (Number) pairs[i + 1]);
        try {
            return TestSupport.call(path, body);
        } catch (IOException e) {
            // The IOException is rethrown as an unchecked AssertionError, so call can be used
            // inside idleUntil lambdas and still fails the test.
            throw new AssertionError(e);
        }
    }

    /** A record of this user's role 0 as an upload puts it on the server (which answers uploads with a bare JSON string). */
    private void upload(String path, long timestamp, Object... pairs) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("userno", user.getUserno());
        body.addProperty("roleid", 0);
        // Unlike call, every upload carries an explicit timestamp, which places the record on a
        // chosen day.
        body.addProperty("timestamp", timestamp);
        for (int i = 0; i < pairs.length; i += 2) body.addProperty((String) pairs[i], (Number) pairs[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:18080/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        // try-with-resources closes the response. The assertion fails the test if the server
        // answered anything but the JSON string success.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals("\"success\"", response.body().string());
        }
    }

    private JsonElement records(String path) {
        JsonElement data = call(path).get("data");
        // Absent data and JSON null both become null, so callers check for a single value.
        return data == null || data.isJsonNull() ? null : data;
    }

    /** The newest record's field, -1 while there is none. */
    private double latest(String path, String field) {
        JsonElement data = records(path);
        // The −1 for a missing record equals none of the awaited values, so idleUntil keeps
        // polling.
        return data == null ? -1 : data.getAsJsonObject().get(field).getAsDouble();
    }

    private static long midnight() {
        // Gives today's local midnight: the calendar keeps the current date and only the time
        // fields are zeroed.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Starts the app as a new process (auto login to the main screen) and opens the Detail tab. */
    private void startApp() {
        // openDetail also grants the Bluetooth and location permissions and follows the auto login
        // to the main screen.
        TestSupport.newProcess();
        detail = screens.openDetail();
    }

    /** Taps a tab of Detail and returns its page. */
    private <T extends Fragment> T tab(int index, Class<T> type) {
        // select idles 300 ms of looper time after the tap and fails if no page of that class has
        // a view.
        return DetailTabScreens.select(detail, index, type);
    }

    private void closeApp() {
        // closeAll destroys screens newest first, then idles the looper so pending callbacks run
        // before the next start.
        screens.closeAll();
    }

    /** Taps the page's connect icon and lets the 5.2 s scan and the connection run. */
    private void connect(Fragment page) {
        view(page, R.id.iv_connect).performClick();
        // Waiting for the in-progress toast confirms the tap started an operation before the clock
        // jumps.
        TestSupport.idleUntil(() -> ShadowToast.showedToast("操作中。请稍后"));
        // 5.3 s of looper time passes the 5.2 s scan.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5300));
        // The icon's tag becomes "1" once connected; a failed scan or a connection from another
        // page sets it back to "0".
        TestSupport.idleUntil(() -> "1".equals(view(page, R.id.iv_connect).getTag()));
    }

    private static View view(Fragment page, int id) {
        // The page must have a view: getView returns null after the view is destroyed, and this
        // call would then throw.
        return page.getView().findViewById(id);
    }

    private static String text(Fragment page, int id) {
        // Throws ClassCastException when the id is not a TextView.
        return ((TextView) view(page, id)).getText().toString();
    }

    /** A private field the screen keeps what it shows in (the seek bar's band, the wave chart's series). */
    private static Object field(Object target, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the runtime class itself, not its superclasses. A missing
        // name throws NoSuchFieldException, which fails the test.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
