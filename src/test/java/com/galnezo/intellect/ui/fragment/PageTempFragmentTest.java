/*
 * Robolectric tests of the thermometer page. A TempTrackPeer advertises under a fixed name and
 * address. The page's connect icon scans, connects and sends the password. Each reading the peer
 * then measures is shown, uploaded to the backend at most once per 5 s, and raises or closes a
 * high or low temperature alarm with sound and vibration. Reopening the page reloads the newest
 * reading and that hour's chart from the server. The second test changes the alarm switch and the
 * connection password in TempSettingActivity, and checks that a fresh settings screen and the next
 * connection both use them.
 */
package com.galnezo.intellect.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Vibrator;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fennevio.view.ExpandLayout;
import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.manager.SoundPoolManager;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.ui.activity.TempSettingActivity;
import com.galnezo.intellect.ui.widget.InputPwdDialog;
import com.galnezo.intellect.ui.widget.SweetAlertDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import backend.BackendServer;
import devices.TempTrackPeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Detail tab -> 体温: the TempTrack thermometer (TempTrackPeer) through PageTempFragment / TempPresenter, and TempSettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class PageTempFragmentTest {

    /**
     * Index handed to the screens helper to open the temperature page.
     */
    private static final int TAB = 3;
    /** One thermometer: the app keeps the devices it found by name for its next search. */
    private static final String MAC = "AA:BB:CC:DD:18:03";
    private final DetailTabScreens screens = new DetailTabScreens();
    private LoginInfo user;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        user = TestSupport.signIn("13900000714");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void readingsAreShownUploadedAlarmedOutOfRangeAndCharted() throws Exception {
        // The peer is built with "123456", the same value the app should send when no password has
        // been set.
        TempTrackPeer peer = new TempTrackPeer("123456");
        // Advertising before the page opens lets the scan started by connect() find the peer.
        peer.advertise(TempTrackPeer.NAME, MAC);
        View page = screens.open(TAB, PageTempFragment.class).getView();
        TextView title = page.findViewById(R.id.tv_title_last);
        TextView noData = page.findViewById(R.id.tv_chart_not_data);
        // two replies: the last reading (title) and the last hour's readings (chart or placeholder)
        TestSupport.idleUntil(() -> title.getText().toString().contains("未知") && noData.getVisibility() == View.VISIBLE);
        // With no reading in the last hour, the placeholder keeps this text.
        assertEquals("暂无", noData.getText().toString());

        connect(page, peer);
        assertEquals("123456", peer.enteredPassword()); // the default password
        TextView temp = page.findViewById(R.id.tv_temp);
        // 36.5 lies in range, so no alert follows; as the first reading it is uploaded at once.
        assertTrue(peer.measure(36.5f));
        // Uploading is asynchronous, so the test polls the server until the one record is there.
        TestSupport.idleUntil(() -> uploads().size() == 1);
        assertEquals("36.5°C", temp.getText().toString());
        assertNull(alert());
        // in range after no last reading: the alarm colour shown for the unknown reading gives way
        View container = page.findViewById(R.id.waveView_container);
        int eggplant = page.getResources().getColor(R.color.eggplant);
        // The background is a plain colour drawable; the wait ends once it turns to the in-range
        // colour.
        TestSupport.idleUntil(() -> ((ColorDrawable) container.getBackground()).getColor() == eggplant);

        // 38.2 is above range: the alert titled with the reading, the dingdong sound and a 3500 ms
        // vibration follow.
        peer.measure(38.2f);
        TestSupport.idleUntil(() -> "38.2°C".equals(temp.getText().toString()));
        assertEquals("高温报警！当前温度：38.2", alert().getTitleText());
        // SoundPoolManager keeps its pool in a private static field; that pool's shadow records
        // which sound resources were played.
        SoundPool sound = ReflectionHelpers.getStaticField(SoundPoolManager.class, "mSoundPool");
        assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.dingdong));
        // The vibrator's shadow reports the length of the last vibration requested.
        assertEquals(3500, shadowOf(vibrator()).getMilliseconds());
        peer.measure(36.8f);
        TestSupport.idleUntil(() -> "36.8°C".equals(temp.getText().toString()));
        assertNull(alert()); // back in range: the alert closes

        TestSupport.idleFor(5000); // uploads are at least 5 s apart: the two readings since were not uploaded
        assertEquals(2, shadowOf(sound).getResourcePlaybacks(R.raw.dingdong).size()); // twice, 1.5 s apart
        // Only the 36.5 record is stored, because 38.2 and 36.8 arrived within 5 s of that upload.
        assertEquals(1, uploads().size());
        // After the 5 s pause, 34.1 is uploaded as the second record, and it is below range, so
        // the low alarm shows.
        peer.measure(34.1f);
        TestSupport.idleUntil(() -> alert() != null && uploads().size() == 2);
        assertEquals("低温报警！当前温度：34.1", alert().getTitleText());

        // Closing and reopening makes the page fetch the last reading and the last hour from the
        // server rather than from the connection.
        screens.closeAll();
        View reopened = screens.open(TAB, PageTempFragment.class).getView();
        LineChart chart = reopened.findViewById(R.id.lineChart);
        // The title names the date and the clock hour; the wait ends when the chart has data or
        // the placeholder shows a temperature.
        TestSupport.idleUntil(() -> ((TextView) reopened.findViewById(R.id.tv_title_last)).getText().toString().matches(
                "最近一小时的测温数据\\(\\d{4}-\\d\\d-\\d\\d \\d\\d时\\)") && (chart.getData() != null
                || ((TextView) reopened.findViewById(R.id.tv_chart_not_data)).getText().toString().endsWith("°C")));
        assertEquals("34.1°C", ((TextView) reopened.findViewById(R.id.tv_temp)).getText().toString());
        // the chart holds the readings of the newest reading's clock hour (both, unless an hour began meanwhile)
        JsonArray all = uploads();
        // Epoch milliseconds divided by 3,600,000 give an hour number, taken from the first record
        // returned. Readings at 7,199,000 and 7,204,000 give 1 and 2, so a pair taken across an
        // hour mark counts as one in that hour.
        long hour = all.get(0).getAsJsonObject().get("timestamp").getAsLong() / 3_600_000L;
        int inHour = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getAsJsonObject().get("timestamp").getAsLong() / 3_600_000L == hour) inHour++;
        }
        // Two or more readings in that hour make a chart whose last point is the 34.1 just
        // measured; a lone reading shows as text in the placeholder instead.
        if (inHour > 1) {
            assertEquals(inHour, chart.getData().getEntryCount());
            assertEquals(34.1f, chart.getData().getDataSetByIndex(0).getEntryForIndex(inHour - 1).getY(), 0.01f);
        } else {
            assertTrue(((TextView) reopened.findViewById(R.id.tv_chart_not_data)).getText().toString().endsWith("34.1°C"));
        }
    }

    @Test
    public void settingsKeepTheAlarmSwitchAndThePasswordUsedAtTheNextConnection() {
        PageTempFragment temp = screens.open(TAB, PageTempFragment.class);
        temp.getView().findViewById(R.id.iv_setting).performClick();
        // The settings icon starts TempSettingActivity from the main activity, and openSettings
        // builds the screen from that very intent.
        ActivityController<TempSettingActivity> settings = openSettings();
        SwitchCompat alarm = settings.get().findViewById(R.id.switchcompat_temp);
        ExpandLayout panel = settings.get().findViewById(R.id.expand_layout_temp);
        // The defaults are alarm on with its panel open; one tap turns the alarm off and folds the
        // panel.
        assertTrue(alarm.isChecked());
        assertTrue(panel.isExpand());
        alarm.performClick();
        assertFalse(panel.isExpand());

        settings.get().findViewById(R.id.tv_change_connect_pwd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InputPwdDialog && dialog.isShowing());
        EditText pwd = dialog.findViewById(R.id.et_pwd);
        // The dialog opens on the stored password, here the default "123456".
        assertEquals("123456", pwd.getText().toString());
        pwd.setText("654321");
        // Confirming saves "654321"; the close icon then dismisses the dialog.
        dialog.findViewById(R.id.btn_inputpwd).performClick();
        dialog.findViewById(R.id.iv_close).performClick();
        // The screen goes through pause, stop and destroy, so any saving done in those steps has
        // run before a fresh screen reads the settings.
        settings.pause().stop().destroy();

        // both settings are kept: the screen shows them again, and the next connection uses them
        ActivityController<TempSettingActivity> again = Robolectric.buildActivity(TempSettingActivity.class).setup();
        assertFalse(((SwitchCompat) again.get().findViewById(R.id.switchcompat_temp)).isChecked());
        assertFalse(((ExpandLayout) again.get().findViewById(R.id.expand_layout_temp)).isExpand());
        again.pause().stop().destroy();

        // This peer expects "654321", the password just saved.
        TempTrackPeer peer = new TempTrackPeer("654321");
        peer.advertise(TempTrackPeer.NAME, MAC);
        connect(temp.getView(), peer);
        assertEquals("654321", peer.enteredPassword());
        // 39.0 is above range, but with the alarm off neither an alert nor a vibration may follow.
        peer.measure(39.0f);
        TextView shown = temp.getView().findViewById(R.id.tv_temp);
        TestSupport.idleUntil(() -> "39.0°C".equals(shown.getText().toString()));
        // A short idle after the reading shows, so an alert raised after the display update would
        // already be visible.
        TestSupport.idleFor(100);
        assertNull(alert()); // the alarm is off
        assertEquals(0, shadowOf(vibrator()).getMilliseconds());
    }

    /** Taps the connect icon and waits for the scan (5.2 s), the connection and the password exchange. */
    private void connect(View page, TempTrackPeer peer) {
        page.findViewById(R.id.iv_connect).performClick();
        // The clock moves 5.3 s, past the 5.2 s scan, so the scan ends and the connection can
        // start.
        DetailTabScreens.jump(5300);
        // The connect icon's tag reads "1" once connected, and the wait also needs the peer to be
        // measuring.
        TestSupport.idleUntil(() -> "1".equals(page.findViewById(R.id.iv_connect).getTag()) && peer.isMeasuring());
    }

    private ActivityController<TempSettingActivity> openSettings() {
        // Takes the next intent the main activity started, checks that it targets
        // TempSettingActivity, and builds the screen from it.
        Intent intent = shadowOf(screens.main()).getNextStartedActivity();
        assertEquals(TempSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TempSettingActivity.class, intent).setup();
    }

    /** The showing temperature alarm, or null. */
    private static SweetAlertDialog alert() {
        // Robolectric keeps closed dialogs in the shown list, so isShowing picks out an open one;
        // the first match is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog && d.isShowing()) return (SweetAlertDialog) d;
        }
        return null;
    }

    private static Vibrator vibrator() {
        // The application's vibrator, whose shadow keeps the length of the last vibration.
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** The readings the server holds for the user, from its paging route. */
    private JsonArray uploads() {
        JsonObject query = new JsonObject();
        query.addProperty("userno", user.getUserno());
        query.addProperty("roleid", 0);
        // A start time of 0 and a page of 100 cover every reading these tests upload.
        query.addProperty("startTime", 0);
        query.addProperty("pageIndex", 1);
        query.addProperty("pageSize", 100);
        try {
            return TestSupport.call("tm/page", query).getAsJsonArray("data");
        } catch (IOException e) {
            // Rethrown unchecked, so the wait conditions that call this need not handle
            // IOException.
            throw new AssertionError(e);
        }
    }
}
