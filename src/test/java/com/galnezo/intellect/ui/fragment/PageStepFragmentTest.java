/*
 * Robolectric tests of the step page. The first test registers a step-counter sensor and creates
 * the step service. It makes the application's binds to that service return this instance's
 * binder, and seeds the backend with one record for each of the seven days before today plus one
 * for today. It then sends two sensor readings and checks the count the step manager took from the
 * service, the page's total and ring, and its week chart. The second test sets the device maker
 * and registers its auto-start activity, then checks which settings screens the allow button opens
 * before and after the app is exempt from battery optimizations.
 */
package com.galnezo.intellect.ui.fragment;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.manager.StepCountGettingManager;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.timqi.sectorprogressview.ColorfulRingProgressView;
import com.today.step.lib.TodayStepService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Detail tab -> 步数: the step service on the step-counter sensor, and PageStepFragment / StepPresenter against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PageStepFragmentTest {

    /**
     * Index handed to the screens helper to open the step page.
     */
    private static final int TAB = 6;
    /**
     * Registered with the package manager in the second test, so the app's intent for this
     * component resolves to an activity and is recorded as started.
     */
    private static final ComponentName XIAOMI_AUTO_START = new ComponentName("com.miui.securitycenter",
            "com.miui.permcenter.autostart.AutoStartManagementActivity");
    /**
     * Opens the detail-tab screens for each test; tearDown closes them all so no screen carries
     * over into the next test.
     */
    private final DetailTabScreens screens = new DetailTabScreens();
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginInfo user;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // The signed-in user's number goes into every step record fed to the backend.
        user = TestSupport.signIn("13900000715");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void stepServiceCountsTheSensorAndThePageShowsTheServersStepsAndWeek() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The sensor is added before the service is created, so a step counter exists when the
        // service starts.
        shadowOf(sensors).addSensor(counter);
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        // Binding by this component name hands back this instance's binder, so whatever binds the
        // service reaches the one that received the sensor events.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), service.onBind(null));
        // steps the server holds: one day each of the last seven, and today's count
        Calendar day = Calendar.getInstance();
        // Midday keeps each timestamp away from midnight, so a one-hour clock shift cannot move a
        // record into a neighbouring day.
        day.set(Calendar.HOUR_OF_DAY, 12);
        // Start seven days back: on the 15th the records fall on the 8th to the 14th, labelled
        // "08" to "14".
        day.add(Calendar.DAY_OF_MONTH, -7);
        String[] labels = new String[7];
        for (int i = 0; i < 7; i++) {
            labels[i] = String.format("%02d", day.get(Calendar.DAY_OF_MONTH));
            // Day i gets 1000 × (i + 1) steps: 1000 seven days ago, up to 7000 yesterday.
            feedSteps(1000 * (i + 1), day.getTimeInMillis());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Today's server count, 4321, differs from the 250 the sensor yields, so the page total
        // shows which source it uses.
        feedSteps(4321, System.currentTimeMillis());

        // the phone counts: steps since boot 1000 at the first reading of the day, then 1250
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{1000}).build());
        // The service counts from the first reading of the day: 1250 − 1000 = 250 steps.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{1250}).build());

        View page = screens.open(TAB, PageStepFragment.class).getView();
        DetailTabScreens.jump(1100); // the main screen's StepCountGettingManager reads the service 1 s after binding
        // The manager's private sum, read by reflection, holds the service's 250, not the server's
        // figure.
        assertEquals(250, (int) ReflectionHelpers.getField(StepCountGettingManager.getInstance(), "mStepSum"));

        TextView steps = page.findViewById(R.id.tv_step);
        // The page's number arrives asynchronously, so the test waits for it; it must show the
        // server's 4321, not the sensor's 250.
        TestSupport.idleUntil(() -> "4321".equals(steps.getText().toString()));
        // The ring percentage comes from today's count and must be 14 within 0.01.
        assertEquals(14, ((ColorfulRingProgressView) page.findViewById(R.id.crpv)).getPercent(), 0.01);
        LineChart week = page.findViewById(R.id.lineChart);
        TestSupport.idleUntil(() -> week.getData() != null);
        // Seven points, the days before today; today's 4321 is not among them.
        assertEquals(7, week.getData().getEntryCount());
        for (int i = 0; i < 7; i++) {
            // Point i carries the two-digit day of month kept in labels, and as its y value the
            // 1000 × (i + 1) fed for that day.
            assertEquals(labels[i], week.getXAxis().getFormattedLabel(i)); // the day of the month
            assertEquals(1000 * (i + 1), week.getData().getDataSetByIndex(0).getEntryForIndex(i).getY(), 0.01);
        }
    }

    @Test
    public void allowStepCountingAsksForTheBatteryExemptionAndOpensTheMakersAutoStartSettings() {
        // The maker string decides which auto-start settings screen the page opens.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(XIAOMI_AUTO_START);
        View page = screens.open(TAB, PageStepFragment.class).getView();
        started(); // what the start itself opened

        // First tap, while the app is not yet exempt from battery optimizations.
        page.findViewById(R.id.btn_allowStepCount).performClick();
        List<Intent> opened = started();
        // Exactly two screens: the system request for the exemption and the maker's auto-start
        // activity, in either order.
        assertEquals(2, opened.size());
        // The exemption request names this app through a "package:" data URI.
        assertTrue(opened.stream().anyMatch(i -> Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(i.getAction())
                && ("package:" + app.getPackageName()).equals(i.getDataString())));
        assertTrue(opened.stream().anyMatch(i -> XIAOMI_AUTO_START.equals(i.getComponent())));
        assertEquals("为了精确获取步数，您可以把本应用加入电量优化白名单", ShadowToast.getTextOfLatestToast());

        // once exempt, only the maker's settings open
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        page.findViewById(R.id.btn_allowStepCount).performClick();
        opened = started();
        // With the exemption granted the request is skipped, leaving only the auto-start activity.
        assertEquals(1, opened.size());
        assertEquals(XIAOMI_AUTO_START, opened.get(0).getComponent());
    }

    /** The screens the app started since the last call. */
    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the loop drains the queue
        // until null, and the next call sees only later starts.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) intents.add(i);
        return intents;
    }

    /** The server stand-in's own route for step records (the app never uploads steps). */
    private void feedSteps(int steps, long timestamp) throws Exception {
        // Each record holds the user's number, role 0, the count as a string and the time in
        // milliseconds, and is posted to the backend's step route.
        JsonObject record = new JsonObject();
        record.addProperty("userno", user.getUserno());
        record.addProperty("roleid", 0);
        record.addProperty("step", String.valueOf(steps));
        record.addProperty("timestamp", timestamp);
        TestSupport.call("standin/steps", record);
    }
}
