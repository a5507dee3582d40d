/*
 * Checks that the developer test screen, started by an explicit intent, begins with a white
 * container and fades it to the app's sienna colour once the container's first child is clicked.
 * The backend server is started before each test.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.galnezo.intellect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The developer test screen, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @Test
    public void buttonFadesTheBackgroundToSienna() {
        Application app = RuntimeEnvironment.getApplication();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, new Intent(app, TestActivity.class)).setup().get();
        ViewGroup container = activity.findViewById(R.id.ll_container);
        assertEquals(Color.WHITE, ((ColorDrawable) container.getBackground()).getColor());

        container.getChildAt(0).performClick();
        // Robolectric's paused main looper runs nothing until it is told to. Advancing its clock
        // by 2.1 s lets the fade's posted frames run, so the test relies on the fade ending within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(activity.getResources().getColor(R.color.sienna), ((ColorDrawable) container.getBackground()).getColor());
    }
}
