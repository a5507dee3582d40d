/*
 * Drives MainActivity under Robolectric after a sign-in through the login screen. It checks three
 * behaviours: the bottom tabs keep exactly one fragment visible in the container, Back finishes
 * the activity only on a second press inside the two-second window, and the location permission
 * request is repeated after a denial. setUp starts the backend and resets toasts before each test.
 * Each test reaches the main screen through openMain, which idles the main looper past the
 * activity's delayed home-tab click. The permission test answers each system request by feeding a
 * result intent back through the shadow activity.
 */
package com.galnezo.intellect.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.ui.fragment.DetailFragment;
import com.galnezo.intellect.ui.fragment.HomeFragment;
import com.galnezo.intellect.ui.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after login: bottom tabs, leaving with Back, the location permission requests. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** How the system's permission screen answers (PackageManager's extras for the request and its result). */
    private static final String EXTRA_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String EXTRA_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    private static final String PHONE = "13900080001";

    @Before
    public void setUp() throws Exception {
        // Resetting the toast shadow makes getTextOfLatestToast reflect only the toasts shown
        // during this test.
        BackendServer.start();
        ShadowToast.reset();
    }

    private static MainActivity openMain() throws Exception {
        // The sign-in must come before the login screen is set up; follow then yields the
        // MainActivity reached from that screen.
        TestSupport.signIn(PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = TestSupport.follow(login);
        // MainActivity clicks the home tab itself half a second after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /**
     * Scans every fragment placed in fl_container that is added and not hidden. The assertion
     * fails as soon as a second one is found, and the method returns null when none is visible.
     */
    private static Class<?> shownTab(MainActivity main) {
        Class<?> shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.fl_container && fragment.isAdded() && !fragment.isHidden()) {
                assertEquals("one tab at a time", null, shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }

    /**
     * Idles 100 ms after the click so the fragment transaction has run before the visible tab is
     * read.
     */
    private static Class<?> tap(MainActivity main, int item) {
        main.findViewById(item).performClick();
        TestSupport.idleFor(100);
        return shownTab(main);
    }

    @Test
    public void bottomTabsSwitchHomeDetailAndMine() throws Exception {
        MainActivity main = openMain();
        assertEquals(HomeFragment.class, shownTab(main));
        assertEquals(DetailFragment.class, tap(main, R.id.menu_detail));
        assertEquals(MineFragment.class, tap(main, R.id.menu_mine));
        // Returning to home last checks that the earlier home fragment is shown again after the
        // other two tabs.
        assertEquals(HomeFragment.class, tap(main, R.id.menu_home));
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSeconds() throws Exception {
        MainActivity main = openMain();
        // The first press only shows the toast and arms the two-second window.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // 2100 ms is past the window, so the next press counts as a new first press; only the
        // third press, made right after it, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse("the first press has expired", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDeniedLocationPermissionWithRationaleIsAskedAgainAtMostTwice() throws Exception {
        // Fine location may show a rationale, coarse location may not ("don't ask again").
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainActivity main = openMain();

        // Each request opens the system's permission screen; the user denies everything each time.
        int asked = 0;
        ShadowActivity.IntentForResult request;
        // The loop stops when no further activity-for-result was started, or after 10 answered
        // requests as a guard against an endless loop.
        while ((request = shadowOf(main).getNextStartedActivityForResult()) != null && asked < 10) {
            String[] names = request.intent.getStringArrayExtra(EXTRA_NAMES);
            // Started activities without the names extra are not permission requests and are
            // skipped; continue fetches the next one.
            if (names == null) continue;
            assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), Arrays.asList(names));
            asked++;
            // One denied result per requested name, in the same order as names.
            int[] denied = new int[names.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            Intent answer = new Intent().putExtra(EXTRA_NAMES, names).putExtra(EXTRA_RESULTS, denied);
            // Delivers the denial as the answer to this request; the 50 ms idle lets the activity
            // react and, if it asks again, start the next request.
            shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, answer);
            TestSupport.idleFor(50);
        }
        // A count of three means the initial request plus two repeats, after which the activity
        // stops asking and shows the toast checked next.
        assertEquals("the first request and two more", 3, asked);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("强烈建议您给与相应的权限"));
    }
}
