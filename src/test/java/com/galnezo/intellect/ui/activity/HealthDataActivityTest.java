/*
 * Opens the heart-rate and breathing-rate screen with a plain intent and checks that its line
 * chart holds two labelled data sets, the first with seven points. It then picks a date through
 * the date dialog and checks the toast it shows. Last, it presses the back control and expects the
 * activity to finish.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galnezo.intellect.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The heart/breath demo screen, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class HealthDataActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server is started before the screen is built, and the handle it returns is not kept,
        // because this test never reads the server's state.
        BackendServer.start();
    }

    @Test
    public void showsTheChartTheChosenDateAndGoesBack() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() drives the activity through create, start and resume, so the chart data can be
        // read straight away without idling the looper first.
        HealthDataActivity activity = Robolectric.buildActivity(HealthDataActivity.class,
                new Intent(app, HealthDataActivity.class)).setup().get();
        LineData data = ((LineChart) activity.findViewById(R.id.lineChart)).getData();
        assertEquals(2, data.getDataSetCount());
        assertEquals("心率", data.getDataSetByIndex(0).getLabel());
        assertEquals("呼吸率", data.getDataSetByIndex(1).getLabel());
        assertEquals(7, data.getDataSetByIndex(0).getEntryCount());

        activity.findViewById(R.id.iv_data).performClick();
        // Idling the main looper lets the fragment transaction posted by the click commit, so the
        // dialog fragment can then be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ((android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog();
        // DatePickerDialog months are zero-based, so 2 is March. The toast below shows the date
        // day first, with the month plus one: 5/3/2024.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You picked the following date: 5/3/2024", ShadowToast.getTextOfLatestToast());

        ArrayList<View> back = new ArrayList<>();
        // The back control is looked up by its content description rather than by an id, which is
        // why the search flag asks for descriptions instead of text.
        activity.getWindow().getDecorView().findViewsWithText(back, activity.getString(R.string.back),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
