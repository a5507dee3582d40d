/*
 * Robolectric tests of the heart-and-breathing page and its four inner tabs. Each test starts
 * BackendServer, clears earlier toasts and signs in. Most tests bind one bed to the user and feed
 * the backend two nights of per-minute readings for it. They then open an inner tab through the
 * Detail screen, reused for later tabs in the same test, and wait for its asynchronous charts. The
 * sleep tab is checked for last night, for its comparison arrows and for a date chosen in its
 * picker. The snoring, heart and breathing tabs are checked for their night or week charts and for
 * live values polled after a tap on connect, and connecting with no bed or with two beds is
 * checked for its toasts.
 */
package com.galnezo.intellect.ui.fragment.hb;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.ui.activity.PopularScienceActivity;
import com.galnezo.intellect.ui.fragment.DetailTabScreens;
import com.galnezo.intellect.ui.fragment.PageHeartBreatheFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Detail -> 心率呼吸 and its four tabs (睡眠, 打鼾, 心率, 呼吸率), fed by the simulated bed's readings on the server
 * stand-in: two nights are fed, last night (yesterday 23:00-23:50) and the night before (the day before, 23:00-23:50).
 */
@RunWith(RobolectricTestRunner.class)
public class HeartBreathePagesTest {

    private static final String PHONE = "13900100010";
    /**
     * Product key and device the bed is bound under; every reading is fed for this device.
     */
    private static final String PRODUCT_KEY = "pk-h10", DEVICE = "bed-h10";
    private static final long MINUTE = 60_000L;

    private final DetailTabScreens screens = new DetailTabScreens();
    private String mUserno;
    /**
     * The Detail screen, opened by the first openTab and reused by later calls in the same test.
     */
    private Fragment mDetail;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // Clears toasts left by earlier tests, so waits on the latest toast see only this test's
        // toasts.
        ShadowToast.reset();
        mUserno = TestSupport.signIn(PHONE).getUserno();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void sleepShowsLastNightAgainstTheNightBeforeAndAnotherDayByThePicker() throws Exception {
        bindBed(DEVICE);
        feedTwoNights();
        // Inner tab 0 is sleep; the wait covers its three asynchronous parts: the times, the
        // night's bars and the week line.
        Fragment sleep = openTab(0, SleepFragment.class);
        TestSupport.idleUntil(() -> text(sleep, R.id.tv_fallASleepTime).length() > 0
                && bars(sleep) != null && ((LineChart) sleep.getView().findViewById(R.id.lineChart_seven_day)).getData() != null);
        // last night: 20 min light, 30 min deep, 20 body movements; the night before: 10 light, 40 deep, 10 movements
        assertEquals("30", text(sleep, R.id.tv_sleepScore));
        // The first argument is only the assertion's message; the three texts joined with spaces
        // must read as expected.
        assertEquals("上床 入睡 起床", "23:00 入睡时间：23:10 起床时间：23:50", text(sleep, R.id.tv_gotoBedTime) + " "
                + text(sleep, R.id.tv_fallASleepTime) + " " + text(sleep, R.id.tv_getupTime));
        assertEquals("0小时50分 60% 20次", text(sleep, R.id.tv_sleepTime) + " " + text(sleep, R.id.tv_sleepQualityPercent)
                + " " + text(sleep, R.id.tv_bodyMoveCount));
        // Compared with the night before: equal length (50 and 50 min), lower quality (60% against
        // 80%), more movement (20 against 10).
        assertArrows(sleep, R.id.iv_sleepTime_equal, R.id.iv_sleepQuality_down, R.id.iv_bodyMove_up);
        // the bars of the night's hour 23 (noon to noon: index 11), deep and light
        assertEquals("deep, light", "30.0 20.0", bars(sleep).getDataSetByIndex(0).getEntryForIndex(11).getY()
                + " " + bars(sleep).getDataSetByIndex(1).getEntryForIndex(11).getY());
        // The week line holds seven days ending yesterday: index 5 is the night before, index 6
        // last night.
        ILineDataSet week = ((LineChart) sleep.getView().findViewById(R.id.lineChart_seven_day)).getData().getDataSetByIndex(0);
        assertEquals(7, week.getEntryCount());
        assertEquals("scores of the night before and last night", "38.0 30.0",
                week.getEntryForIndex(5).getY() + " " + week.getEntryForIndex(6).getY());

        // another day: yesterday's date shows the night before
        sleep.getView().findViewById(R.id.iv_chooseTimePicker).performClick();
        // Gives the picker fragment time to be added before it is looked up by tag.
        TestSupport.idleFor(100);
        // The picker is a child fragment of the sleep page, found by the tag it was shown under.
        DialogFragment picker = (DialogFragment) sleep.getChildFragmentManager().findFragmentByTag("Datepickerdialog");
        // A date shows the night starting at 23:00 on the day before it, so yesterday's date gives
        // the night before.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePickerDialog) picker.getDialog()).updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH),
                yesterday.get(Calendar.DAY_OF_MONTH));
        ((DatePickerDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 38 is the night before's score, the same value as in the week line.
        TestSupport.idleUntil(() -> "38".equals(text(sleep, R.id.tv_sleepScore)));
        // The date label has no zero padding; the month is Calendar's zero-based field plus one.
        assertEquals(yesterday.get(Calendar.YEAR) + "-" + (yesterday.get(Calendar.MONTH) + 1) + "-"
                + yesterday.get(Calendar.DAY_OF_MONTH), text(sleep, R.id.tv_date));
        // The night before: 50 minutes, 40 / 50 = 80% deep, 10 movement minutes.
        assertEquals("0小时50分 80% 10次", text(sleep, R.id.tv_sleepTime) + " " + text(sleep, R.id.tv_sleepQualityPercent)
                + " " + text(sleep, R.id.tv_bodyMoveCount));
        // Nothing was fed for the night before that one, so each figure compares as up.
        assertArrows(sleep, R.id.iv_sleepTime_up, R.id.iv_sleepQuality_up, R.id.iv_bodyMove_up);
        // Index 11 again, now holding the night before's 40 deep minutes.
        TestSupport.idleUntil(() -> bars(sleep).getDataSetByIndex(0).getEntryForIndex(11).getY() == 40f);
    }

    @Test
    public void snoringShowsTheNightAndTheWeekAndTheBedLive() throws Exception {
        bindBed(DEVICE);
        feedTwoNights();
        Fragment snore = openTab(1, SonreFragment.class);
        BarChart night = snore.getView().findViewById(R.id.barChart_one_day);
        LineChart week = snore.getView().findViewById(R.id.lineChart_seven_day);
        TestSupport.idleUntil(() -> night.getData() != null && week.getData() != null);
        // two snores last night at 23:xx (noon to noon: index 11); one the night before
        assertEquals(2f, night.getData().getDataSetByIndex(0).getEntryForIndex(11).getY(), 0);
        ILineDataSet days = week.getData().getDataSetByIndex(0);
        assertEquals(7, days.getEntryCount());
        // Week indices 5 and 6: one snore the night before, two last night.
        assertEquals("1.0 2.0", days.getEntryForIndex(5).getY() + " " + days.getEntryForIndex(6).getY());

        // connect: the one bound bed is chosen, its state is polled
        reading(System.currentTimeMillis(), 75, 17, 1, 0, 1);
        snore.getView().findViewById(R.id.iv_connect).performClick();
        TestSupport.idleUntil(() -> "打鼾".equals(text(snore, R.id.tv_snore)));
        assertEquals("在床", text(snore, R.id.tv_bed_status));
        // An all-zero reading means out of bed and not snoring.
        reading(System.currentTimeMillis(), 0, 0, 0, 0, 0);
        TestSupport.idleUntil(() -> "离床".equals(text(snore, R.id.tv_bed_status)));
        assertEquals("无打鼾", text(snore, R.id.tv_snore));
    }

    @Test
    public void snoringConnectWithoutOneBoundBedSaysWhy() throws Exception {
        Fragment snore = openTab(1, SonreFragment.class);
        // No bed is bound yet, so connecting only shows a toast.
        snore.getView().findViewById(R.id.iv_connect).performClick();
        TestSupport.idleUntil(() -> "没有绑定任何设备！".equals(ShadowToast.getTextOfLatestToast()));
        bindBed(DEVICE);
        // A second bound bed leaves no single bed to choose, so connecting asks the user to pick
        // one.
        bindBed(DEVICE + "-2");
        snore.getView().findViewById(R.id.iv_connect).performClick();
        TestSupport.idleUntil(() -> "请在我的设置页面中选择测试设备".equals(ShadowToast.getTextOfLatestToast()));
        // After 1.5 s the status still reads as unconnected, showing that nothing was polled.
        TestSupport.idleFor(1500);
        assertEquals("no bed polled", "无连接", text(snore, R.id.tv_bed_status));
    }

    @Test
    public void heartRateAndBreathingShowTheWeekAndTheLiveValues() throws Exception {
        bindBed(DEVICE);
        feedTwoNights();
        // The current reading of 75 and 17 is the first live value; the week chart counts only the
        // two nights.
        reading(System.currentTimeMillis(), 75, 17, 0, 0, 1);
        Fragment heart = openTab(2, HeartFragment.class);
        LineChart heartWeek = heart.getView().findViewById(R.id.lineChart_seven_day);
        TestSupport.idleUntil(() -> heartWeek.getData() != null);
        // Heart week: 70 the night before, 62 last night.
        assertWeek(heartWeek, "心率", 70f, 62f);
        heart.getView().findViewById(R.id.iv_connect).performClick();
        TestSupport.idleUntil(() -> "75".equals(text(heart, R.id.tv_heart_value)));
        assertEquals("在床", text(heart, R.id.tv_bed_status));
        // A newer reading of 80, so the live chart must start at 75 and end at 80.
        reading(System.currentTimeMillis(), 80, 19, 0, 0, 1);
        TestSupport.idleUntil(() -> "80".equals(text(heart, R.id.tv_heart_value)));
        assertLive(heart, 75f, 80f);
        heart.getView().findViewById(R.id.iv_connect).performClick();

        Fragment breathe = openTab(3, BreatheFragment.class);
        LineChart breatheWeek = breathe.getView().findViewById(R.id.lineChart_seven_day);
        TestSupport.idleUntil(() -> breatheWeek.getData() != null);
        // Breathing week: 18 the night before, 16 last night.
        assertWeek(breatheWeek, "呼吸率", 18f, 16f);
        breathe.getView().findViewById(R.id.iv_connect).performClick();
        // The newest reading, fed during the heart part, carries breathing 19, so that is the
        // first live value here.
        TestSupport.idleUntil(() -> "19".equals(text(breathe, R.id.tv_breathe_value)));
        assertEquals("在床", text(breathe, R.id.tv_bed_status));
        reading(System.currentTimeMillis(), 81, 20, 0, 0, 1);
        TestSupport.idleUntil(() -> "20".equals(text(breathe, R.id.tv_breathe_value)));
        assertLive(breathe, 19f, 20f);
    }

    @Test
    public void eachTabOpensItsPopularScienceAndTheHistoryQuery() throws Exception {
        // The inner page classes and a phrase from each science text, in tab order.
        Class<?>[] pages = {SleepFragment.class, SonreFragment.class, HeartFragment.class, BreatheFragment.class};
        String[] texts = {"睡眠品质", "打鼾是指", "心率是指", "呼吸频率为"};
        for (int tab = 0; tab < 4; tab++) {
            Fragment page = openTab(tab, pages[tab].asSubclass(Fragment.class));
            page.getView().findViewById(R.id.ll_popular_science).performClick();
            // Only peeked, so the intent stays queued for TestSupport.follow to start.
            Intent started = shadowOf(screens.main()).peekNextStartedActivity();
            // The "type" extra must equal the tab index.
            assertEquals(tab, started.getIntExtra("type", -1));
            PopularScienceActivity science = TestSupport.follow(screens.main());
            assertTrue(texts[tab], ((TextView) science.findViewById(R.id.tv_content)).getText().toString().contains(texts[tab]));
            science.finish();

            page.getView().findViewById(R.id.iv_query).performClick();
            Dialog query = ShadowDialog.getLatestDialog();
            // The query dialog is recognised by its query button.
            assertTrue("query dialog of tab " + tab, query.isShowing() && query.findViewById(R.id.btn_query) != null);
            query.dismiss();
        }
    }

    /** Start with the kept login -> main screen -> Detail (its first tab is 心率呼吸) -> the inner tab; returns its page. */
    private <F extends Fragment> F openTab(int tab, Class<F> page) {
        // Opened once per test; later tabs switch within the same Detail screen.
        if (mDetail == null) mDetail = screens.openDetail();
        // Finds the heart-and-breathing page inside Detail, selects the inner tab and returns the
        // page of the given class.
        return DetailTabScreens.select(DetailTabScreens.find(mDetail, PageHeartBreatheFragment.class), tab, page);
    }

    private void bindBed(String device) throws IOException {
        TestSupport.bindBed(mUserno, PRODUCT_KEY, device);
    }

    /** A reading of the bed DEVICE at that time. */
    private static void reading(long time, int heart, int breathe, int snoring, int bodyMove, int inBed) throws IOException {
        // Always the bed DEVICE, so a second bound bed never gets readings.
        TestSupport.bedReading(PRODUCT_KEY, DEVICE, time, heart, breathe, snoring, bodyMove, inBed);
    }

    /** One reading a minute, for that many minutes from that time. */
    private static void readings(long from, int minutes, int heart, int breathe, int snoring, int bodyMove) throws IOException {
        // Each reading is in bed and one minute after the previous one: from 23:00 for 10 minutes
        // gives 23:00 to 23:09.
        for (int i = 0; i < minutes; i++) reading(from + i * MINUTE, heart, breathe, snoring, bodyMove, 1);
    }

    /**
     * Last night from yesterday 23:00: 10 min moving, 30 still with two snores (23:20-23:24, 23:30-23:31), 10 moving,
     * up at 23:50; heart 62, breathing 16. The night before from 23:00: 10 moving, 40 still with one snore, up at
     * 23:50; heart 70, breathing 18.
     */
    private static void feedTwoNights() throws IOException {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        // Today's midnight less one hour is yesterday at 23:00, the start of last night.
        long last = midnight.getTimeInMillis() - 60 * MINUTE;
        midnight.add(Calendar.DAY_OF_MONTH, -1);
        // One day earlier, the day before yesterday at 23:00, the start of the night before.
        long before = midnight.getTimeInMillis() - 60 * MINUTE;
        // The night before: 10 moving minutes, then 5 still, 2 snoring as one run and 33 still, 40
        // still minutes in all.
        readings(before, 10, 70, 18, 0, 1);
        readings(before + 10 * MINUTE, 5, 70, 18, 0, 0);
        readings(before + 15 * MINUTE, 2, 70, 18, 1, 0);
        readings(before + 17 * MINUTE, 33, 70, 18, 0, 0);
        reading(before + 50 * MINUTE, 0, 0, 0, 0, 0);
        // An out-of-bed reading at 22:50 yesterday, ten minutes before last night starts.
        reading(last - 10 * MINUTE, 0, 0, 0, 0, 0);
        // Last night: 10 moving minutes, then 30 still (10 + 5 + 5 + 2 + 8) holding two snoring
        // runs, then 10 moving, so 20 movement minutes in all.
        readings(last, 10, 62, 16, 0, 1);
        readings(last + 10 * MINUTE, 10, 62, 16, 0, 0);
        readings(last + 20 * MINUTE, 5, 62, 16, 1, 0);
        readings(last + 25 * MINUTE, 5, 62, 16, 0, 0);
        readings(last + 30 * MINUTE, 2, 62, 16, 1, 0);
        readings(last + 32 * MINUTE, 8, 62, 16, 0, 0);
        readings(last + 40 * MINUTE, 10, 62, 16, 0, 1);
        // Out of bed at 23:50, so each night lasts 50 minutes.
        reading(last + 50 * MINUTE, 0, 0, 0, 0, 0);
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static com.github.mikephil.charting.data.BarData bars(Fragment page) {
        // The night's bar data, or null before it loads, which the waits rely on.
        return ((BarChart) page.getView().findViewById(R.id.barChart_one_day)).getData();
    }

    /** Exactly one arrow of each comparison shows, the given one. */
    private static void assertArrows(Fragment page, int... shown) {
        // Each row holds the up, equal and down arrows for time, quality and movement; shown[g] is
        // the arrow expected visible in row g.
        int[][] groups = {{R.id.iv_sleepTime_up, R.id.iv_sleepTime_equal, R.id.iv_sleepTime_down},
                {R.id.iv_sleepQuality_up, R.id.iv_sleepQuality_equal, R.id.iv_sleepQuality_down},
                {R.id.iv_bodyMove_up, R.id.iv_bodyMove_equal, R.id.iv_bodyMove_down}};
        for (int g = 0; g < 3; g++) {
            for (int id : groups[g]) {
                // The failure message is the view's resource name, and every other arrow in the
                // row must be GONE.
                assertEquals(page.getResources().getResourceEntryName(id), id == shown[g] ? View.VISIBLE : View.GONE,
                        page.getView().findViewById(id).getVisibility());
            }
        }
    }

    /** The 7-day chart: one line, that label, 7 days, the day before yesterday and yesterday as given. */
    private static void assertWeek(LineChart chart, String label, float dayBefore, float yesterday) {
        LineData data = chart.getData();
        assertEquals(1, data.getDataSetCount());
        ILineDataSet set = data.getDataSetByIndex(0);
        assertEquals(label, set.getLabel());
        assertEquals(7, set.getEntryCount());
        // The last two values are compared as text, for example "70.0 62.0".
        assertEquals(dayBefore + " " + yesterday, set.getEntryForIndex(5).getY() + " " + set.getEntryForIndex(6).getY());
    }

    /** The live chart plots the values polled, starting with first and ending with last. */
    private static void assertLive(Fragment page, float first, float last) {
        // Only the first and last points are checked; the number of points between them is not.
        ILineDataSet set = ((LineChart) page.getView().findViewById(R.id.lineChart_dynamic)).getData().getDataSetByIndex(0);
        assertEquals(first, set.getEntryForIndex(0).getY(), 0);
        assertEquals(last, set.getEntryForIndex(set.getEntryCount() - 1).getY(), 0);
    }
}
