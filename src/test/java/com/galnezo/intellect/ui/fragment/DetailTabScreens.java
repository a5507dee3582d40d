package com.galnezo.intellect.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.ui.activity.LoginActivity;
import com.galnezo.intellect.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The way a user reaches a page of the Detail tab (start with a kept login -> main screen -> Detail -> the tab), and its end. */
public final class DetailTabScreens {

    private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<>();
    private MainActivity mMain;

    /** Moves the main looper's clock on at once (BLE scans run 5.2 s). */
    static void jump(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts the app (signed in; Bluetooth and location allowed, as the user allows them), opens the Detail tab
     * and the page at tab; returns that page.
     */
    public <F extends Fragment> F open(int tab, Class<F> page) {
        return select(openDetail(), tab, page);
    }

    /** Starts the app as open does and opens the Detail tab; returns it (its first inner tab is 心率呼吸). */
    public DetailFragment openDetail() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        mOpened.add(login);
        Intent next = shadowOf(login.get()).getNextStartedActivity();
        assertNotNull("no auto login", next);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        mOpened.add(main);
        mMain = main.get();
        jump(700); // the main screen clicks its home item itself 500 ms after its start
        mMain.findViewById(R.id.menu_detail).performClick();
        TestSupport.idleFor(100);
        DetailFragment detail = null;
        for (Fragment f : mMain.getSupportFragmentManager().getFragments()) {
            if (f instanceof DetailFragment && f.isAdded() && !f.isHidden() && f.getView() != null) detail = (DetailFragment) f;
        }
        assertNotNull("Detail tab not shown", detail);
        return detail;
    }

    /** Selects the tab of parent's tab layout; returns the page it shows. */
    public static <F extends Fragment> F select(Fragment parent, int tab, Class<F> page) {
        TabLayout tabs = parent.getView().findViewById(R.id.tabLayout);
        tabs.getTabAt(tab).select();
        TestSupport.idleFor(300);
        return find(parent, page);
    }

    /** The page of that class among parent's child fragments that has a view. */
    public static <F extends Fragment> F find(Fragment parent, Class<F> page) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) return page.cast(f);
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    /** Closes this screen too in closeAll. */
    public void add(ActivityController<? extends Activity> screen) {
        mOpened.add(screen);
    }

    public MainActivity main() {
        return mMain;
    }

    /** Closes every screen opened so far, newest first (the app keeps its tab fragments for the next start). */
    public void closeAll() {
        for (int i = mOpened.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mOpened.get(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        mOpened.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
