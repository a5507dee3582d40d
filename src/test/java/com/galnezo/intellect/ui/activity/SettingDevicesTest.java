/*
 * Tests binding, listing, choosing and unbinding beds from Settings. setUp starts the backend and
 * signs in, so each test begins logged in with no bed bound unless it binds one on the server.
 * scan draws a real QR code image with ZXing, saves it as a PNG, publishes its path in the
 * "camera.picture" system property and taps the bind row; tearDown clears that property.
 * listDialog taps a row that opens the device list and waits until its RecyclerView is present,
 * and the tests then drive the dialog's radio rows and confirm button and check the server's bed
 * records and the SpUtils keys for the current bed.
 */
package com.galnezo.intellect.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.config.IntellectConfig;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sellavia.publicbase.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings, bound beds: bind by scanning the bed's QR code, list and choose the current bed, unbind. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingDevicesTest {

    private static final String PHONE = "13900080041";
    /**
     * Tests append a device name; the refusal test shows that the host and both productKey and
     * deviceName are needed for a code to be accepted.
     */
    private static final String BED_QR = "https://api.devicehub.example/qr?productKey=a1Bed&deviceName=";

    /**
     * Its store.beds map is read to check bind state on the server.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        ShadowToast.reset();
        // Signed in here so every test can go straight to openSettings.
        TestSupport.signIn(PHONE);
    }

    @After
    public void tearDown() {
        // Cleared so that a picture published by one test is not seen by the next.
        System.clearProperty("camera.picture");
    }

    private static SettingActivity openSettings() {
        MainActivity main = TestSupport.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
        SettingActivity settings = TestSupport.openSettings(main);
        // The status label is filled from a server reply; waiting for it means Settings has
        // finished loading.
        TestSupport.idleUntil(() -> ((TextView) settings.findViewById(R.id.tv_status)).length() > 0);
        return settings;
    }

    private static String awaitToast() {
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /** Points the camera at a printed QR code of text and taps "bind a new device". */
    private static void scan(SettingActivity settings, String text) throws Exception {
        // Encodes the text into a 300 by 300 module matrix, later drawn pixel for pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage picture = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            // Set modules are drawn black and the rest white, giving a printable code the app's
            // decoder can read.
            for (int y = 0; y < matrix.getHeight(); y++) picture.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        // Written to a temp file because the path, not the image, is what is handed over through
        // the system property.
        File file = File.createTempFile("bedqr", ".png");
        file.deleteOnExit();
        ImageIO.write(picture, "png", file);
        System.setProperty("camera.picture", file.getPath());
        settings.findViewById(R.id.layout_bind_device).performClick();
    }

    private JsonObject bed(String deviceName) {
        // Beds in the store are keyed "productKey/deviceName", e.g. "a1Bed/bed001".
        return server.store.beds.get("a1Bed/" + deviceName);
    }

    private void bindOnServer(String deviceName) throws Exception {
        // Binds without the UI so that list and unbind tests start with beds already bound.
        TestSupport.bindBed(IntellectConfig.getLoginInfo().getUserno(), "a1Bed", deviceName);
    }

    /** Taps a row and waits for the device list dialog; returns it. */
    private static Dialog listDialog(SettingActivity settings, int row) {
        // Without this reset the wait below could match an earlier dialog.
        ShadowDialog.reset();
        settings.findViewById(row).performClick();
        // The list dialog is known by its RecyclerView, which plain toast-free dialogs lack.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView) != null);
        // Extra time for the rows to be laid out, since RecyclerView children only exist after
        // layout.
        TestSupport.idleFor(100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void scanningABedsCodeBindsIt() throws Exception {
        SettingActivity settings = openSettings();
        scan(settings, BED_QR + "bed001");

        assertEquals("绑定成功", awaitToast());
        // The server marks the bed bound and records the signed-in user as its owner.
        assertTrue(bed("bed001").get("bound").getAsBoolean());
        assertEquals(IntellectConfig.getLoginInfo().getUserno(), bed("bed001").get("userno").getAsString());
        // The bound bed also becomes the login info's current device.
        assertEquals("bed001", IntellectConfig.getLoginInfo().getDevicename());
    }

    @Test
    public void aCodeWithoutTheBedHostOrItsKeysIsRefused() throws Exception {
        SettingActivity settings = openSettings();
        String[] codes = {
                "https://api.elsewhere.example/qr?productKey=a1Bed&deviceName=bed001",
                "https://api.devicehub.example/qr?productKey=a1Bed",
                "https://api.devicehub.example/qr?deviceName=bed001",
        };
        for (String code : codes) {
            scan(settings, code);
            // The code itself is the assertion message, so a failure names the code that was not
            // refused.
            assertEquals(code, "获取二维码内容失败", awaitToast());
        }
        // The camera sees no code at all.
        System.clearProperty("camera.picture");
        // With the property cleared, the camera yields no picture and the same failure toast is
        // expected.
        settings.findViewById(R.id.layout_bind_device).performClick();
        assertEquals("获取二维码内容失败", awaitToast());
        // Gives any stray bind request time to reach the server before checking that none arrived.
        TestSupport.idleFor(800);
        assertTrue("nothing was bound", server.store.beds.isEmpty());
    }

    @Test
    public void theBoundBedsAreListedAndTheChosenOneBecomesCurrent() throws Exception {
        bindOnServer("bed001");
        bindOnServer("bed002");
        SettingActivity settings = openSettings();
        Dialog list = listDialog(settings, R.id.layout_devices_list);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getChildCount());
        // Rows keep bind order: bed002, bound second, is the second row.
        assertEquals("智能床 bed002", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_devicename)).getText().toString());
        Button choose = list.findViewById(R.id.btn_device_sure);
        assertEquals("选择该设备", choose.getText().toString());
        choose.performClick();
        // Confirming with no row ticked is refused with a toast and leaves the dialog open.
        assertEquals("none chosen yet", "获取设备信息失败", awaitToast());

        // Tapping the row's radio wrapper ticks that row.
        rows.getChildAt(1).findViewById(R.id.ll_radioButton).performClick();
        choose.performClick();
        assertFalse(list.isShowing());
        // The chosen bed's product key and device name are kept in SpUtils under these keys.
        assertEquals("a1Bed", SpUtils.getString("intellect_bed_product_key", ""));
        assertEquals("bed002", SpUtils.getString("intellect_bed_device_name", ""));

        // The next list starts with the current bed chosen.
        RecyclerView again = listDialog(settings, R.id.layout_devices_list).findViewById(R.id.recyclerView);
        // Only the current bed's row is ticked when the list opens again.
        assertFalse(((RadioButton) again.getChildAt(0).findViewById(R.id.radioButton)).isChecked());
        assertTrue(((RadioButton) again.getChildAt(1).findViewById(R.id.radioButton)).isChecked());
    }

    @Test
    public void oneOfSeveralBedsIsUnboundThroughTheListAndALastOneDirectly() throws Exception {
        bindOnServer("bed001");
        bindOnServer("bed002");
        SettingActivity settings = openSettings();
        Dialog list = listDialog(settings, R.id.layout_unbind_device);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Button unbind = list.findViewById(R.id.btn_device_sure);
        assertEquals("解绑", unbind.getText().toString());
        // Ticks bed001, the first row.
        rows.getChildAt(0).findViewById(R.id.ll_radioButton).performClick();
        unbind.performClick();
        assertEquals("解绑成功", awaitToast());
        assertFalse(bed("bed001").get("bound").getAsBoolean());
        assertTrue(bed("bed002").get("bound").getAsBoolean());

        // One bed left: it is unbound without a list.
        settings.findViewById(R.id.layout_unbind_device).performClick();
        // With a single bed left, tapping the unbind row unbinds it at once without a list dialog.
        assertEquals("解绑成功", awaitToast());
        assertFalse(bed("bed002").get("bound").getAsBoolean());
        // Unbinding the last bed clears the stored current device name.
        assertEquals("", SpUtils.getString("intellect_bed_device_name", ""));

        settings.findViewById(R.id.layout_devices_list).performClick();
        // With no beds bound, the list row only shows a toast.
        assertEquals("没有绑定任何设备！", awaitToast());
    }
}
