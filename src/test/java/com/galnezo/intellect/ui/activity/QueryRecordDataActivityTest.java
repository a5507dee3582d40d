/*
 * Tests QueryRecordDataActivity from the measurement pages it is reached from. Each test opens a
 * page through DetailTabScreens, taps its statistics or query icon, fills the query dialog (mode
 * radio button, time pickers, day count) and builds the activity from the intent the dialog's
 * button starts. Data is prepared beforehand, either as records posted over HTTP to the backend's
 * insert routes or as bed readings fed after binding a bed, with timestamps in local time from
 * at() and date(). Assertions read the screen's titles, averages, chart points and x labels, and
 * the activity's private row list via reflection. screens holds every activity opened and closes
 * them after each test.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.model.domain.QueryBean;
import com.galnezo.intellect.model.domain.QueryDataEntity;
import com.galnezo.intellect.ui.fragment.DetailTabScreens;
import com.galnezo.intellect.ui.fragment.PageBloodFragment;
import com.galnezo.intellect.ui.fragment.PageHeartBreatheFragment;
import com.galnezo.intellect.ui.fragment.PageSpoFragment;
import com.galnezo.intellect.ui.fragment.PageTempFragment;
import com.galnezo.intellect.ui.fragment.PageWeightFragment;
import com.galnezo.intellect.ui.fragment.hb.HeartFragment;
import com.galnezo.intellect.ui.fragment.hb.SleepFragment;
import com.galnezo.intellect.ui.fragment.hb.SonreFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The history query of each measurement: the page's statistics / query icon -> the query dialog (popup_date) ->
 * QueryRecordDataActivity and its Query*DataHelper, against the server stand-in (records uploaded through the upload
 * routes, bed readings through the simulated bed's feed).
 */
@RunWith(RobolectricTestRunner.class)
public class QueryRecordDataActivityTest {

    private static final String PHONE = "13900110011";
    /**
     * Shared by bindBed and reading, so the readings are fed for the device bound to the signed-in
     * user.
     */
    private static final String PRODUCT_KEY = "pk-h11", DEVICE = "bed-h11";
    private static final long MINUTE = 60_000L;
    /**
     * One client serves all uploads; each response is closed by the try-with-resources in upload.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /**
     * JUnit creates a new test instance per test, so each test starts with fresh screens.
     */
    private final DetailTabScreens screens = new DetailTabScreens();
    private String mUserno;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        ShadowToast.reset();
        // The userno of the signed-in account; upload and bindBed attach everything to it.
        mUserno = TestSupport.signIn(PHONE).getUserno();
    }

    @After
    public void tearDown() {
        // Closes the pages' activities and every QueryRecordDataActivity that query() added.
        screens.closeAll();
    }

    @Test
    public void bloodPressureByDaysPagesUntilNoMore() throws Exception {
        // This day -4 reading lies before the queried start day, so it must not appear in rows,
        // chart or averages.
        upload("bp", at(-4, 9, 0), "bloodPressure", 160, "lowPressure", 100, "pulse", 90);
        // Six readings each on days -3 and -1 at 08:00-08:05, twelve inside the range in all; day
        // -2 stays empty.
        for (int i = 0; i < 6; i++) {
            upload("bp", at(-3, 8, i), "bloodPressure", 120, "lowPressure", 80, "pulse", 70);
            upload("bp", at(-1, 8, i), "bloodPressure", 130, "lowPressure", 90, "pulse", 75);
        }
        // Today's midnight lies past the three days from day -3 (days -3, -2, -1), so it is not a
        // row; tv_check_time still shows its date as the latest measurement.
        upload("bp", at(0, 0, 0), "bloodPressure", 140, "lowPressure", 95, "pulse", 80);

        Dialog dialog = openQuery(screens.open(1, PageBloodFragment.class), R.id.rl_statistics);
        assertEquals("hour mode is the thermometer's", View.GONE, dialog.findViewById(R.id.rb_hour).getVisibility());
        dialog.findViewById(R.id.rb_day).performClick();
        dialog.findViewById(R.id.btn_day_start).performClick();
        // The day picker has three wheels: year, month, day.
        pick("day", at(-3, 0, 0), 3);
        ((EditText) dialog.findViewById(R.id.et_dayCount)).setText("3");
        QueryRecordDataActivity query = query(dialog);

        // The first page holds 10 of the 12 rows; the chart and the check time arrive separately,
        // so all three are awaited.
        TestSupport.idleUntil(() -> rows(query).size() == 10 && chart(query) != null && text(query, R.id.tv_check_time).length() > 0);
        assertEquals("血压", text(query, R.id.tv_query_title));
        assertEquals(View.VISIBLE, query.findViewById(R.id.layout_activity_query_data_heart).getVisibility());
        assertEquals("查询起始时间：" + format("yyyy年MM月dd日", at(-3, 0, 0)), text(query, R.id.tv_query_time_title));
        assertEquals("3天内变化曲线图表(只能显示最近的12条数据)", text(query, R.id.tv_chart_desc));
        assertEquals(format("yyyy-MM-dd", at(0, 0, 0)), text(query, R.id.tv_check_time));
        // the days -3, -2 (none: 0, left out of the averages), -1
        assertEquals("125.00 85.00", text(query, R.id.tv_avg_heart) + " " + text(query, R.id.tv_avg_breathe));
        // One point per day: systolic 120, 0 for the empty day -2, then 130; the diastolic dataset
        // below is 80, 0, 90.
        assertPoints(query, 0, 120, 0, 130);
        assertPoints(query, 1, 80, 0, 90);
        // X labels are the two-digit day of month of each queried day.
        assertEquals(dayOfMonth(-3) + " " + dayOfMonth(-1), label(query, 0) + " " + label(query, 2));
        // newest first
        assertEquals(130, rows(query).get(0).getSbp());
        assertEquals("130 mmHg", rowText(query, 0, R.id.tv_score));

        ((TwinklingRefreshLayout) query.findViewById(R.id.refreshLayout)).startLoadMore();
        TestSupport.idleUntil(() -> rows(query).size() == 12);
        assertEquals(at(-3, 8, 0), rows(query).get(11).getTime());
        ((TwinklingRefreshLayout) query.findViewById(R.id.refreshLayout)).startLoadMore();
        TestSupport.idleUntil(() -> ShadowToast.showedToast("没有更多详细数据"));
        assertEquals(12, rows(query).size());
    }

    @Test
    public void temperatureByHour() throws Exception {
        // Three readings fall in 10:00-10:59 of yesterday; the 11:10 one is outside the queried
        // hour. Temperatures are sent as strings.
        upload("tm", at(-1, 10, 5), "temperature", "36.5");
        upload("tm", at(-1, 10, 20), "temperature", "37.1");
        upload("tm", at(-1, 10, 40), "temperature", "36.8");
        upload("tm", at(-1, 11, 10), "temperature", "38.0");

        Dialog dialog = openQuery(screens.open(3, PageTempFragment.class), R.id.rl_statistics);
        dialog.findViewById(R.id.rb_hour).performClick();
        dialog.findViewById(R.id.btn_hour).performClick();
        // The hour picker has four wheels: year, month, day, hour.
        pick("hour", at(-1, 10, 0), 4);
        QueryRecordDataActivity query = query(dialog);

        TestSupport.idleUntil(() -> rows(query).size() == 3 && chart(query) != null && text(query, R.id.tv_check_time_other).length() > 0);
        assertEquals("体温", text(query, R.id.tv_query_title));
        assertEquals(View.VISIBLE, query.findViewById(R.id.layout_activity_query_other).getVisibility());
        assertEquals("查询起始时间：" + format("yyyy-MM-dd HH时", at(-1, 10, 0)), text(query, R.id.tv_query_time_title));
        // The count field shows the one hour queried.
        assertEquals("1", text(query, R.id.tv_statistics_year_count_other));
        assertEquals("1小时内变化曲线图表(只能显示最近的12条数据)", text(query, R.id.tv_chart_desc));
        // The check time comes from the 11:10 reading, the newest overall even though it is
        // outside the queried hour.
        assertEquals(format("yyyy-MM-dd", at(-1, 11, 10)), text(query, R.id.tv_check_time_other));
        // the readings of 10:00-10:59 only
        assertEquals("36.8", text(query, R.id.tv_avg_other));
        // The average is (36.5 + 37.1 + 36.8) / 3 = 36.8; the points are the three readings in
        // time order.
        assertPoints(query, 0, 36.5f, 37.1f, 36.8f);
        // Labels are minute:second of each reading, e.g. 05:00 for 10:05.
        assertEquals("05:00 40:00", label(query, 0) + " " + label(query, 2));
        assertEquals(at(-1, 10, 40), rows(query).get(0).getTime());
        assertEquals("36.8", rows(query).get(0).getTemp());
    }

    @Test
    public void spoByTheMonthsOfOneYear() throws Exception {
        // Using last year means the whole queried year is already past.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        // The Dec 31 and Jan 1 readings bracket the queried year and must be left out, leaving
        // three rows.
        upload("bo", date(lastYear - 1, 12, 31, 23), "bloodOxygen", 90, "plus", 80, "temperature", 36.4);
        upload("bo", date(lastYear, 3, 10, 9), "bloodOxygen", 95, "plus", 70, "temperature", 36.5);
        upload("bo", date(lastYear, 3, 20, 9), "bloodOxygen", 97, "plus", 72, "temperature", 36.6);
        upload("bo", date(lastYear, 8, 5, 9), "bloodOxygen", 98, "plus", 74, "temperature", 36.7);
        upload("bo", date(lastYear + 1, 1, 1, 0), "bloodOxygen", 99, "plus", 76, "temperature", 36.8);

        Dialog dialog = openQuery(screens.open(2, PageSpoFragment.class), R.id.rl_statistics);
        dialog.findViewById(R.id.rb_month).performClick();
        dialog.findViewById(R.id.btn_choose_year).performClick();
        // The year picker has a single wheel.
        pick("year", date(lastYear, 1, 1, 0), 1);
        QueryRecordDataActivity query = query(dialog);

        TestSupport.idleUntil(() -> rows(query).size() == 3 && chart(query) != null && text(query, R.id.tv_check_time_other).length() > 0);
        assertEquals("血氧", text(query, R.id.tv_query_title));
        assertEquals("查询起始时间：" + lastYear + "年", text(query, R.id.tv_query_time_title));
        assertEquals("1", text(query, R.id.tv_statistics_year_count_other));
        assertEquals("1年内变化曲线图表(只能显示最近的12条数据)", text(query, R.id.tv_chart_desc));
        // The Jan 1 reading of the following year is the newest uploaded, so it gives the check
        // time.
        assertEquals((lastYear + 1) + "-01-01", text(query, R.id.tv_check_time_other));
        // months: March (95, 97 -> 96) and August 98; the others 0 and left out
        assertEquals("97.00", text(query, R.id.tv_avg_other));
        // Twelve monthly points: March (index 2) is (95 + 97) / 2 = 96 and August (index 7) is 98;
        // their average is 97.00.
        assertPoints(query, 0, 0, 0, 96, 0, 0, 0, 0, 98, 0, 0, 0, 0);
        assertEquals(lastYear + "-03", label(query, 2));
        // Rows are newest first: August's 98 at index 0, March 10th's 95 at index 2.
        assertEquals("98", rows(query).get(0).getBox());
        assertEquals("95", rows(query).get(2).getBox());
    }

    @Test
    public void weightByYearsAndAYearWithoutRecords() throws Exception {
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        upload("wt", date(lastYear - 1, 6, 1, 8), "weight", 70.0);
        upload("wt", date(lastYear, 2, 1, 8), "weight", 72.0);
        upload("wt", date(lastYear, 9, 1, 8), "weight", 74.0);

        // The weight page opens the dialog from iv_statistics rather than rl_statistics.
        Dialog dialog = openQuery(screens.open(4, PageWeightFragment.class), R.id.iv_statistics);
        // Start and end years are picked separately: lastYear - 1 through lastYear, two years.
        dialog.findViewById(R.id.btn_time_start).performClick();
        pick("year", date(lastYear - 1, 1, 1, 0), 1);
        dialog.findViewById(R.id.btn_time_end).performClick();
        pick("year", date(lastYear, 1, 1, 0), 1);
        QueryRecordDataActivity query = query(dialog);

        TestSupport.idleUntil(() -> rows(query).size() == 3 && chart(query) != null && text(query, R.id.tv_check_time_other).length() > 0);
        assertEquals("体重", text(query, R.id.tv_query_title));
        assertEquals("查询起始时间：" + (lastYear - 1) + "年", text(query, R.id.tv_query_time_title));
        assertEquals("2", text(query, R.id.tv_statistics_year_count_other));
        assertEquals("2年内变化曲线图表(只能显示最近的12条数据)", text(query, R.id.tv_chart_desc));
        assertEquals(lastYear + "-09-01", text(query, R.id.tv_check_time_other));
        // Yearly means are 70 and (72 + 74) / 2 = 73, which are also the chart points; their
        // average is 71.5.
        assertEquals("71.5", text(query, R.id.tv_avg_other));
        assertPoints(query, 0, 70, 73);
        assertEquals(lastYear + "", label(query, 1));
        assertEquals(74.0f, rows(query).get(0).getWeight(), 0);

        // this year (no records): one empty year, no chart, no rows
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_time_start).performClick();
        // Picking now for both ends queries the current year, which has no records.
        pick("year", System.currentTimeMillis(), 1);
        dialog.findViewById(R.id.btn_time_end).performClick();
        pick("year", System.currentTimeMillis(), 1);
        QueryRecordDataActivity empty = query(dialog);
        // Waits for both the toast and the average of 0, since they appear separately.
        TestSupport.idleUntil(() -> ShadowToast.showedToast("没有更多详细数据") && "0".equals(text(empty, R.id.tv_avg_other)));
        assertEquals("1", text(empty, R.id.tv_statistics_year_count_other));
        assertNull(chart(empty));
        assertEquals(0, rows(empty).size());
    }

    // (the bed's readings of the day-range queries are at 21:00: the helpers end a day 86 399 s after its midnight,
    // which on a 25-hour day of a clock change is 22:59:59)
    @Test
    public void heartAndBreathingByDaysFromTheBed() throws Exception {
        // Binds the device to the signed-in user before any of its readings are fed.
        bindBed();
        // Four in-bed readings each evening at 21:00-21:03 of days -2 and -1, with heart 60 and
        // breathing 15, then 70 and 17.
        for (int i = 0; i < 4; i++) {
            reading(at(-2, 21, i), 60, 15, 0, 0, 1);
            reading(at(-1, 21, i), 70, 17, 0, 0, 1);
        }
        // A zero reading with inBed 0 at 21:04 closes each evening; waiting for exactly 8 rows
        // shows these are not counted.
        reading(at(-2, 21, 4), 0, 0, 0, 0, 0);
        reading(at(-1, 21, 4), 0, 0, 0, 0, 0);

        Dialog dialog = openQuery(bedPage(2, HeartFragment.class), R.id.iv_query);
        dialog.findViewById(R.id.rb_day).performClick();
        dialog.findViewById(R.id.btn_day_start).performClick();
        // Start day -2 with a count of 2 covers days -2 and -1.
        pick("day", at(-2, 0, 0), 3);
        ((EditText) dialog.findViewById(R.id.et_dayCount)).setText("2");
        QueryRecordDataActivity query = query(dialog);

        TestSupport.idleUntil(() -> rows(query).size() == 8 && chart(query) != null && text(query, R.id.tv_check_time).length() > 0);
        assertEquals("心率呼吸率", text(query, R.id.tv_query_title));
        assertEquals("2天内变化曲线图表(只能显示最近的12条数据)", text(query, R.id.tv_chart_desc));
        assertEquals(format("yyyy-MM-dd", at(-1, 0, 0)), text(query, R.id.tv_check_time));
        // (60 + 70) / 2 = 65 and (15 + 17) / 2 = 16.
        assertEquals("65.00 16.00", text(query, R.id.tv_avg_heart) + " " + text(query, R.id.tv_avg_breathe));
        assertPoints(query, 0, 60, 70);
        assertPoints(query, 1, 15, 17);
        assertEquals("70", rows(query).get(0).getHeart());
        // The oldest row, day -2 at 21:00, is last (index 7).
        assertEquals(at(-2, 21, 0), rows(query).get(7).getTime());
    }

    @Test
    public void sleepByDaysFromTheBed() throws Exception {
        bindBed();
        // last night from 21:00: 10 minutes moving (light sleep), 20 still (deep sleep), up at 21:30
        for (int i = 0; i < 30; i++) reading(at(-1, 21, i), 62, 16, 0, i < 10 ? 1 : 0, 1);
        // The out-of-bed reading at 21:30 ends the night.
        reading(at(-1, 21, 30), 0, 0, 0, 0, 0);

        Dialog dialog = openQuery(bedPage(0, SleepFragment.class), R.id.iv_query);
        dialog.findViewById(R.id.rb_day).performClick();
        dialog.findViewById(R.id.btn_day_start).performClick();
        pick("day", at(-2, 0, 0), 3);
        ((EditText) dialog.findViewById(R.id.et_dayCount)).setText("2");
        QueryRecordDataActivity query = query(dialog);

        // The thirty minutes form a single row.
        TestSupport.idleUntil(() -> rows(query).size() == 1 && chart(query) != null && text(query, R.id.tv_check_time_other).length() > 0);
        assertEquals("睡眠", text(query, R.id.tv_query_title));
        assertEquals(format("yyyy-MM-dd", at(-1, 0, 0)), text(query, R.id.tv_check_time_other));
        // minutes of sleep a night, over the nights with sleep
        assertEquals("30.0", text(query, R.id.tv_avg_other));
        LineData data = chart(query);
        // Two datasets split the night's sleep; only their sum per day is checked: 30 for day -1
        // (index 1) and 0 for day -2 (index 0).
        assertEquals(2, data.getDataSetCount());
        assertEquals(30f, data.getDataSetByIndex(0).getEntryForIndex(1).getY() + data.getDataSetByIndex(1).getEntryForIndex(1).getY(), 0);
        assertEquals(0f, data.getDataSetByIndex(0).getEntryForIndex(0).getY() + data.getDataSetByIndex(1).getEntryForIndex(0).getY(), 0);
        QueryDataEntity hour = rows(query).get(0);
        assertEquals(at(-1, 21, 0), hour.getTime());
        assertEquals("30分钟", hour.getSleepFormatTime());
        assertEquals("清醒、浅睡眠、深睡眠", rowText(query, 0, R.id.tv_score));
    }

    @Test
    public void snoringByTheMonthsOfOneYearFromTheBed() throws Exception {
        bindBed();
        // two snores at 23:00-23:01 and 23:04, a night ago
        int[] snoring = {1, 1, 0, 0, 1, 0};
        for (int i = 0; i < snoring.length; i++) reading(at(-1, 23, i), 62, 16, snoring[i], 0, 1);
        // Kept to pick the night's year and to index its month, which also works when yesterday
        // fell in the previous year.
        Calendar night = Calendar.getInstance();
        night.setTimeInMillis(at(-1, 23, 0));

        Dialog dialog = openQuery(bedPage(1, SonreFragment.class), R.id.iv_query);
        dialog.findViewById(R.id.rb_month).performClick();
        dialog.findViewById(R.id.btn_choose_year).performClick();
        pick("year", night.getTimeInMillis(), 1);
        QueryRecordDataActivity query = query(dialog);

        TestSupport.idleUntil(() -> rows(query).size() == 1 && chart(query) != null && text(query, R.id.tv_check_time_other).length() > 0);
        assertEquals("打鼾", text(query, R.id.tv_query_title));
        assertEquals("查询起始时间：" + night.get(Calendar.YEAR) + "年", text(query, R.id.tv_query_time_title));
        assertEquals(format("yyyy-MM-dd", at(-1, 0, 0)), text(query, R.id.tv_check_time_other));
        // Two snores over the one night with snoring gives 2.0.
        assertEquals("2.0", text(query, R.id.tv_avg_other));
        LineData data = chart(query);
        assertEquals(12, data.getDataSetByIndex(0).getEntryCount());
        // Calendar.MONTH is zero-based, which matches the chart's twelve month entries starting at
        // index 0.
        assertEquals(2f, data.getDataSetByIndex(0).getEntryForIndex(night.get(Calendar.MONTH)).getY(), 0);
        assertEquals("2", rows(query).get(0).getSnore());
        assertEquals("2次", rowText(query, 0, R.id.tv_score));
    }

    @Test
    public void theDialogAsksForACompleteQueryAndOnlyThenOpensTheRecords() throws Exception {
        // The sleep page's dialog opens in year-range mode, so the first refusal asks for both
        // years.
        Dialog dialog = openQuery(bedPage(0, SleepFragment.class), R.id.iv_query);
        View query = dialog.findViewById(R.id.btn_query);
        query.performClick();
        assertToast("请选择起始年份和结束年份");
        // Tapping the end-year button before a start year is picked only brings the start-year
        // toast.
        dialog.findViewById(R.id.btn_time_end).performClick();
        assertToast("请选择起始年份");
        dialog.findViewById(R.id.btn_time_start).performClick();
        pick("year", System.currentTimeMillis(), 1);
        // With only the start year picked, the query is still refused.
        query.performClick();
        assertToast("请选择起始年份和结束年份");

        // a mode change forgets the times picked
        dialog.findViewById(R.id.rb_month).performClick();
        query.performClick();
        assertToast("请选择查询年份");
        dialog.findViewById(R.id.rb_day).performClick();
        query.performClick();
        assertToast("请选择起始天时间");
        dialog.findViewById(R.id.btn_day_start).performClick();
        // Day mode with a start 20 days back; the day count is still empty.
        pick("day", at(-20, 0, 0), 3);
        query.performClick();
        assertToast("请选择查询天数");
        EditText days = dialog.findViewById(R.id.et_dayCount);
        // Both 0 and 16 are rejected as out of range; 15 is accepted further down.
        for (String outside : new String[]{"0", "16"}) {
            days.setText(outside);
            query.performClick();
            assertToast("查询天数超出范围");
        }
        // None of the refused attempts started an activity.
        assertNull(shadowOf(screens.main()).getNextStartedActivity());

        days.setText("15");
        query.performClick();
        Intent started = shadowOf(screens.main()).getNextStartedActivity();
        // The dialog passes its choices as a serializable QueryBean under the key query_bean.
        QueryBean bean = (QueryBean) started.getSerializableExtra("query_bean");
        assertEquals("type 2, 15 days from day -20, sleep", "2 15 " + at(-20, 0, 0) + " 8",
                bean.getType() + " " + bean.getDayCount() + " " + bean.getStartTime() + " " + bean.getLayoutType());
    }

    // ------------------------------------------------------------------------------ the app's path

    /** Detail -> 心率呼吸 -> its inner tab's page (睡眠 0, 打鼾 1, 心率 2, 呼吸率 3). */
    private <F extends Fragment> F bedPage(int tab, Class<F> page) {
        // Opens Detail, finds the heart-breathe page in it and selects the given inner tab.
        return DetailTabScreens.select(DetailTabScreens.find(screens.openDetail(), PageHeartBreatheFragment.class), tab, page);
    }

    /** Taps the page's statistics / query icon; returns the query dialog it shows. */
    private static Dialog openQuery(Fragment page, int icon) {
        // The page must already have its view; the icon's click shows the dialog.
        page.getView().findViewById(icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks for btn_query so that some other latest dialog is not taken for the query dialog.
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.btn_query) != null);
        return dialog;
    }

    /** In the time picker the dialog opened (by its tag), turns its first columns to the time's year, month, day, hour; OK. */
    private void pick(String tag, long time, int columns) {
        // Idles first so the picker's DialogFragment transaction is committed before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) screens.main().getSupportFragmentManager().findFragmentByTag(tag);
        AlertDialog dialog = (AlertDialog) picker.getDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // Depth-first in view order, so the wheels come out as year, month, day, hour.
        collect(dialog.getWindow().getDecorView(), wheels);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Calendar.MONTH is zero-based, hence + 1; for example, March becomes 3 on the month
        // wheel.
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY)};
        // The caller's column count must match the wheels shown: 1 for year, 3 for day, 4 for
        // hour.
        assertEquals(columns, wheels.size());
        for (int i = 0; i < columns; i++) {
            NumberPicker wheel = wheels.get(i);
            // as the user turning the wheel
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), values[i]);
        }
        // OK applies the choice; the idle lets anything it posts run before the next step.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Taps 查询 and opens the records screen it starts. */
    private QueryRecordDataActivity query(Dialog dialog) {
        // The dialog starts the activity from the main activity, so the intent is taken from its
        // shadow.
        dialog.findViewById(R.id.btn_query).performClick();
        Intent intent = shadowOf(screens.main()).getNextStartedActivity();
        assertNotNull("no query started", intent);
        assertEquals(QueryRecordDataActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume; screens then owns it for
        // closeAll.
        ActivityController<QueryRecordDataActivity> query = Robolectric.buildActivity(QueryRecordDataActivity.class, intent).setup();
        screens.add(query);
        return query.get();
    }

    // ------------------------------------------------------------------------------ what the screen shows

    @SuppressWarnings("unchecked")
    private static List<QueryDataEntity> rows(QueryRecordDataActivity query) {
        try {
            // Reads the private field each time it is called, so idleUntil sees rows added by
            // later loads.
            Field rows = QueryRecordDataActivity.class.getDeclaredField("queryDataEntities");
            rows.setAccessible(true);
            return (List<QueryDataEntity>) rows.get(query);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of returning nothing.
            throw new AssertionError(e);
        }
    }

    /** A view's text in the list's row at that position, as drawn. */
    private static String rowText(QueryRecordDataActivity query, int position, int id) {
        RecyclerView list = query.findViewById(R.id.recyclerView);
        // A fixed 1080x1920 measure and layout makes the list bind its visible rows; without
        // layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " not drawn", row);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static LineData chart(QueryRecordDataActivity query) {
        // getData stays null until the activity sets data, which the tests use as the sign that
        // the chart is drawn.
        return ((LineChart) query.findViewById(R.id.lineChart)).getData();
    }

    private static String label(QueryRecordDataActivity query, int index) {
        // Uses the axis's own formatter, so the label matches what the chart draws at that index.
        return ((LineChart) query.findViewById(R.id.lineChart)).getXAxis().getFormattedLabel(index);
    }

    /** The chart's line dataSet has exactly these points. */
    private static void assertPoints(QueryRecordDataActivity query, int dataSet, float... values) {
        StringBuilder shown = new StringBuilder();
        StringBuilder expected = new StringBuilder();
        // Points are compared as text, e.g. "120.0 0.0 130.0 ", so both their count and their
        // values must match.
        for (int i = 0; i < chart(query).getDataSetByIndex(dataSet).getEntryCount(); i++) {
            shown.append(chart(query).getDataSetByIndex(dataSet).getEntryForIndex(i).getY()).append(' ');
        }
        for (float value : values) expected.append(value).append(' ');
        assertEquals(expected.toString(), shown.toString());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertToast(String text) {
        // Idles so that toasts posted by the click are shown before the latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------------------ data on the server stand-in

    /** Local time of today + dayOffset at hour:minute. */
    private static long at(int dayOffset, int hour, int minute) {
        // Calendar.add rolls months and years over; for example, at(-1, 21, 0) is yesterday at
        // 21:00:00.000.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long date(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        // clear zeroes every field, milliseconds included; month is 1-based here and converted for
        // Calendar.
        c.clear();
        c.set(year, month - 1, day, hour, 0, 0);
        return c.getTimeInMillis();
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    private static String dayOfMonth(int dayOffset) {
        // Two-digit day of month, matching the day-mode x labels.
        return format("dd", at(dayOffset, 0, 0));
    }

    /** A record of that kind as the app uploads it (kind/insert; the reply is a bare string). */
    private void upload(String kind, long time, Object... fields) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("userno", mUserno);
        body.addProperty("roleid", 0);
        body.addProperty("timestamp", time);
        // Fields come as name/value pairs; a Number is added as a JSON number, anything else is
        // cast to String.
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof Number) body.addProperty((String) fields[i], (Number) fields[i + 1]);
            else body.addProperty((String) fields[i], (String) fields[i + 1]);
        }
        Request request = new Request.Builder().url("http://127.0.0.1:18080/" + kind + "/insert")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        try (okhttp3.Response response = HTTP.newCall(request).execute()) {
            // The insert route must reply with the JSON string "success".
            assertEquals("\"success\"", response.body().string());
        }
    }

    private void bindBed() throws IOException {
        TestSupport.bindBed(mUserno, PRODUCT_KEY, DEVICE);
    }

    /** A reading of the simulated bed at that time. */
    private static void reading(long time, int heart, int breathe, int snoring, int bodyMove, int inBed) throws IOException {
        // Sends the heart, breathing, snoring, body movement and in-bed values at that time for
        // the bound device.
        TestSupport.bedReading(PRODUCT_KEY, DEVICE, time, heart, breathe, snoring, bodyMove, inBed);
    }
}
