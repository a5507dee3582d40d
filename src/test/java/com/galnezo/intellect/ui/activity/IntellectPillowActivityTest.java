/*
 * Exercises the smart pillow screen against a PillowPeer that advertises over simulated Bluetooth
 * LE, answers the screen's scan and records every frame the screen writes. connect opens the
 * screen from the main screen, lets the pillow answer, and waits for the connection and for one
 * particular frame. Tests then click or touch the screen's view fields, wait until the pillow's
 * fields change, and check that the views mirror them. Seek bars and the temperature wheel are
 * driven by synthetic touches at computed x positions.
 */
package com.galnezo.intellect.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.xw.repo.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;
import devices.BlePeer;
import devices.PillowPeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The smart pillow screen (Home -> 智能枕) against the pillow stand-in "Bluetrum". */
@RunWith(RobolectricTestRunner.class)
public class IntellectPillowActivityTest {

    /**
     * Track names the pillow holds; the toasts show them without the .mp3 extension.
     */
    private static final String[] SONGS = {"晚安曲.mp3", "Rain.mp3", "Ocean Waves.mp3"};

    /**
     * Built on the first openPillow call and reused, so a second opening in the same test starts
     * from the same main screen.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        TestSupport.signIn("13900001414");
        // Location and scan permissions are granted so the screen's BLE scan is not stopped by
        // permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
    }

    @Test
    public void opensConnectsAndMirrorsThePillow() {
        PillowPeer pillow = new PillowPeer(SONGS);
        // State set on the pillow before connecting must appear on the screen as soon as it
        // connects.
        pillow.heating = 1;
        pillow.timer = 20;
        pillow.massage = 1;
        pillow.massageLevel = 2;
        pillow.shakeLevel = 3;
        pillow.setpoint = 40;
        pillow.auto = 2;
        pillow.music = 1;
        pillow.current = 2;
        pillow.mode = 4;
        pillow.volume = 10;
        IntellectPillowActivity a = connect(pillow);

        assertTrue(ShadowToast.showedToast("连接成功"));
        assertTrue(checked(a.rl_icon_source));
        assertTrue(checked(a.rl_icon_heating));
        assertFalse(checked(a.rl_icon_drag));
        assertFalse(checked(a.rl_icon_music_sync));
        assertEquals(20, a.seek_bar_time.getProgress());
        assertTrue(a.switchcompat_massage.isChecked());
        assertEquals(2, a.seek_bar_massage.getProgress());
        assertFalse(a.switchcompat_shake.isChecked());
        assertEquals(3, a.seek_bar_shake.getProgress());
        // Auto value 2 maps to the release button, matching the order treat 1, release 2, sleep 3
        // checked later.
        assertEquals(R.id.rb_release, a.radioGroup_auto.getCheckedRadioButtonId());
        assertEquals("当前实际温度 40", a.tv_temp.getText().toString());
        assertTrue(a.switchcompat_music.isChecked());
        assertEquals(R.id.rb_tf, a.radioGroup_music_mode.getCheckedRadioButtonId());
        // The volume bar runs from 0 to 32, so the pillow's volume of 10 sits at progress 10.
        assertEquals(32, a.volume_seekbar.getMax());
        assertEquals(10, a.volume_seekbar.getProgress());
        // the current track (2) and the track total (3) with the list's names
        a.btn_next.performClick();
        // Next moves from track 2 to 3, and the toast names the new track.
        TestSupport.idleUntil(() -> pillow.current == 3);
        assertEquals("当前正在播放：Ocean Waves", ShadowToast.getTextOfLatestToast());
        // The write count is taken before the click, so the frame at that index is the one the
        // click caused.
        int sent = pillow.writes().size();
        a.btn_next.performClick();
        TestSupport.idleUntil(() -> pillow.writes().size() > sent);
        byte[] play = pillow.writes().get(sent);
        // Only bytes 2 to 5 of that frame are compared, printed as uppercase hex text.
        assertEquals("09 03 03 00", String.format("%02X %02X %02X %02X", play[2], play[3], play[4], play[5]));
    }

    @Test
    public void noPillowClosesAndBluetoothOffAsksToEnable() {
        shadowOf(BlePeer.adapter()).setEnabled(true);
        IntellectPillowActivity a = openPillow();
        // With the adapter on but no pillow advertising, the scan finds nothing and the screen
        // finishes with a toast.
        TestSupport.idleUntil(a::isFinishing);
        assertTrue(ShadowToast.showedToast("未能扫描到指定的设备。请重试！"));

        shadowOf(BlePeer.adapter()).setEnabled(false);
        a = openPillow();
        // With the adapter off, the screen asks for Bluetooth to be enabled instead of scanning.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // the user turns Bluetooth on: the screen scans and connects
        PillowPeer pillow = new PillowPeer(SONGS).advertise();
        // Returning RESULT_OK for that request makes the screen scan, and the pillow, already
        // advertising, is found.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);
        pillow.answerLeScan();
        TestSupport.idleUntil(pillow::isConnected);
        TestSupport.idleUntil(() -> ShadowToast.showedToast("连接成功"));
    }

    @Test
    public void rowTogglesSwitchThePillow() {
        PillowPeer pillow = new PillowPeer(SONGS);
        IntellectPillowActivity a = connect(pillow);

        a.rl_icon_heating.performClick();
        TestSupport.idleUntil(() -> pillow.heating == 1);
        assertTrue(checked(a.rl_icon_heating));
        a.rl_icon_drag.performClick();
        TestSupport.idleUntil(() -> pillow.drag == 1);
        assertTrue(checked(a.rl_icon_drag));
        a.rl_icon_music_sync.performClick();
        // The music-sync row sets music to 2 and turns the music switch on as well. A second click
        // sets music back to 1.
        TestSupport.idleUntil(() -> pillow.music == 2);
        assertTrue(checked(a.rl_icon_music_sync));
        assertTrue(a.switchcompat_music.isChecked());
        a.rl_icon_source.performClick();
        TestSupport.idleUntil(() -> pillow.power == 0);
        assertFalse(checked(a.rl_icon_source));
        a.rl_icon_source.performClick();
        TestSupport.idleUntil(() -> pillow.power == 1);
        assertTrue(checked(a.rl_icon_source));
        a.rl_icon_music_sync.performClick();
        TestSupport.idleUntil(() -> pillow.music == 1);
        assertFalse(checked(a.rl_icon_music_sync));
    }

    @Test
    public void timerMassageShakeTemperatureAndAutoModes() {
        PillowPeer pillow = new PillowPeer(SONGS);
        pillow.setpoint = 36;
        pillow.heating = 1;
        IntellectPillowActivity a = connect(pillow);

        // Sets the timer bar, whose range is 5 to 30, to 25.
        slide(a.seek_bar_time, 5, 30, 25);
        TestSupport.idleUntil(() -> pillow.timer == 25);
        assertEquals(25, a.seek_bar_time.getProgress());
        a.switchcompat_massage.performClick();
        TestSupport.idleUntil(() -> pillow.massage == 1);
        slide(a.seek_bar_massage, 1, 3, 3);
        TestSupport.idleUntil(() -> pillow.massageLevel == 3);
        assertEquals(3, a.seek_bar_massage.getProgress());
        a.switchcompat_shake.performClick();
        TestSupport.idleUntil(() -> pillow.shake == 1);
        slide(a.seek_bar_shake, 1, 3, 2);
        TestSupport.idleUntil(() -> pillow.shakeLevel == 2);
        assertEquals(2, a.seek_bar_shake.getProgress());
        a.switchcompat_massage.performClick();
        TestSupport.idleUntil(() -> pillow.massage == 0);
        assertFalse(a.switchcompat_massage.isChecked());
        // two marks right of the mirrored 36°
        tap(a.wheelview_temp, a.wheelview_temp.getWidth() / 2f + 2 * dp(48));
        TestSupport.idleUntil(() -> pillow.setpoint == 38);
        assertEquals("当前实际温度 38", a.tv_temp.getText().toString());
        int[] modes = {R.id.rb_treat, R.id.rb_release, R.id.rb_sleep};
        for (int i = 0; i < modes.length; i++) {
            // The mode number is copied to a new local each round because the lambda needs an
            // effectively final value.
            int auto = i + 1;
            a.findViewById(modes[i]).performClick();
            TestSupport.idleUntil(() -> pillow.auto == auto);
            assertEquals(modes[i], a.radioGroup_auto.getCheckedRadioButtonId());
        }
    }

    @Test
    public void musicSourceVolumeAndTracks() {
        PillowPeer pillow = new PillowPeer(SONGS);
        pillow.mode = 4;
        pillow.current = 2;
        IntellectPillowActivity a = connect(pillow);
        assertFalse(a.switchcompat_music.isChecked());

        a.switchcompat_music.performClick();
        // playing, then the system frame shows the TF card; the screen sends that mode back once
        TestSupport.idleUntil(() -> pillow.isPlaying() && pillow.writes().stream().anyMatch(w -> w[2] == 5 && w[3] == 1));
        assertEquals(R.id.rb_tf, a.radioGroup_music_mode.getCheckedRadioButtonId());
        // The Bluetooth source button sets the pillow's mode to 0.
        a.findViewById(R.id.rb_bt).performClick();
        TestSupport.idleUntil(() -> pillow.mode == 0);
        SeekBar volume = a.volume_seekbar;
        // For volume 20 of 32, x is the left padding plus 20/32 of the width inside both paddings.
        tap(volume, volume.getPaddingLeft() + (volume.getWidth() - volume.getPaddingLeft() - volume.getPaddingRight()) * 20f / 32);
        TestSupport.idleUntil(() -> pillow.volume == 20);
        assertEquals(20, volume.getProgress());
        a.btn_previous.performClick();
        TestSupport.idleUntil(() -> pillow.current == 1);
        assertEquals("当前正在播放：晚安曲", ShadowToast.getTextOfLatestToast());
        a.btn_next.performClick();
        TestSupport.idleUntil(() -> pillow.current == 2);
        assertEquals("当前正在播放：Rain", ShadowToast.getTextOfLatestToast());
        a.switchcompat_music.performClick();
        TestSupport.idleUntil(() -> !pillow.isPlaying());
    }

    /** Home -> 智能枕 as the signed-in user (the app is started the first time). */
    private IntellectPillowActivity openPillow() {
        if (main == null) {
            // The login screen starts the main screen, which is followed and kept.
            main = TestSupport.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
            TestSupport.idleFor(100);
        }
        main.findViewById(R.id.tv_intellect_pillow).performClick();
        return TestSupport.follow(main);
    }

    /** Opens the screen with the pillow nearby and waits until its state is shown. */
    private IntellectPillowActivity connect(PillowPeer pillow) {
        // The pillow must advertise before the screen opens, so its first scan can find it.
        pillow.advertise();
        IntellectPillowActivity a = openPillow();
        pillow.answerLeScan();
        TestSupport.idleUntil(pillow::isConnected);
        // Bytes are masked to 0–255 before comparing with 0x20, so the compare does not depend on
        // sign.
        TestSupport.idleUntil(() -> pillow.writes().stream().anyMatch(w -> (w[2] & 0xFF) == 0x20 && w[3] == 0));
        return a;
    }

    private static boolean checked(View row) {
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only the first CheckBox child counts; a row without one fails the test.
            if (group.getChildAt(i) instanceof CheckBox) return ((CheckBox) group.getChildAt(i)).isChecked();
        }
        throw new AssertionError("no checkbox");
    }

    /** Drags a bar's thumb to where value is (the thumb's radius, 8dp, keeps the track in from both ends). */
    private static void slide(BubbleSeekBar bar, int min, int max, int value) {
        float left = bar.getPaddingLeft() + dp(8);
        float right = bar.getWidth() - bar.getPaddingRight() - dp(8);
        // Value 25 on a 5 to 30 bar lands at (25 − 5)/(30 − 5) = 0.8 of the span between the inset
        // ends.
        tap(bar, left + (right - left) * (value - min) / (max - min));
    }

    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // Down and up are sent at the same point, vertically centred and 50 ms apart, so the view
        // sees a tap rather than a drag.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static float dp(float value) {
        // Converts dp to pixels with the application's display metrics, matching what the views
        // themselves use.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }
}
