/*
 * Tests the Detail tab's ECG recorder page against a scripted EcgPeer that keeps the command bytes
 * it receives, its test mode and its stored records. Each test starts the backend, signs in,
 * advertises the peer, opens the page through DetailTabScreens and connects. The continuous test
 * checks live values, the saved LitePal row and what a reopened page shows; the quick test checks
 * offline records being listed, read and deleted on the device. Dialogs are found through
 * ShadowDialog by title, and the offline list is laid out by hand so its rows exist.
 */
package com.galnezo.intellect.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.model.domain.TABLE_ReadHeart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import devices.EcgPeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Detail tab -> 读心宝: the QUATARO-ECG recorder (EcgPeer) through PageReadHeartFragment and ReadHeartPresenter. */
@RunWith(RobolectricTestRunner.class)
public class PageReadHeartFragmentTest {

    /**
     * This is the recorder's index in the Detail tab layout.
     */
    private static final int TAB = 7;
    private final DetailTabScreens screens = new DetailTabScreens();
    private EcgPeer peer;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        TestSupport.signIn("13900000713");
        peer = new EcgPeer();
        peer.advertise(EcgPeer.NAME, "AA:BB:CC:DD:EE:24");
    }

    @After
    public void tearDown() {
        // Closes the screens even after a failed assertion. When a test closes and reopens in
        // between, this closes only the second start.
        screens.closeAll();
    }

    @Test
    public void continuousTestShowsLiveValuesAndSavesTheResultShownAfterReopening() {
        PageReadHeartFragment page = screens.open(TAB, PageReadHeartFragment.class);
        View view = page.getView();
        view.findViewById(R.id.ll_sustain_check).performClick();
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());
        // Before connecting, the start tap only toasts and must send the device nothing.
        assertTrue(peer.commands().isEmpty());

        connect(view);
        view.findViewById(R.id.ll_sustain_check).performClick();
        // The peer reports mode 0 after the continuous start and 1 after the quick one, and a
        // value below 0 once stopped.
        TestSupport.idleUntil(() -> peer.testMode() == 0);
        peer.measure(0, 75, 100, 110, 120);
        TextView rate = view.findViewById(R.id.tv_heart);
        TextView desc = view.findViewById(R.id.tv_desc);
        TestSupport.idleUntil(() -> "75".equals(rate.getText().toString()));
        assertEquals("正常", desc.getText().toString());
        // The samples 100, 110 and 120 average to (100 + 110 + 120) / 3 = 110.
        assertEquals(110, page.AVERAGE, 0.001);
        // a rate the device cannot have measured, and an unknown analysis code
        peer.measure(16, 20, 90);
        TestSupport.idleUntil(() -> "未知".equals(rate.getText().toString()));
        assertEquals("基线漂移过大，建议重新测量", desc.getText().toString());
        // The result shown on stop is built from this last reading: rate 82 with analysis code 1.
        peer.measure(1, 82, 100);
        TestSupport.idleUntil(() -> "82".equals(rate.getText().toString()));

        view.findViewById(R.id.btn_stop).performClick();
        TestSupport.idleUntil(() -> peer.testMode() < 0 && resultDialog("测量结果") != null);
        assertEquals("心率：82\n结果：波形疑似心跳间期缩短（早搏）", message(resultDialog("测量结果")));
        // The stop must send 0xD1 as its last command.
        assertEquals(0xD1, (int) peer.commands().get(peer.commands().size() - 1));
        // The result is saved locally through LitePal as one row, with the rate as text and the
        // signed-in phone number as the user name.
        List<TABLE_ReadHeart> saved = LitePal.findAll(TABLE_ReadHeart.class);
        assertEquals(1, saved.size());
        assertEquals("82", saved.get(0).getEcgRate());
        assertEquals("13900000713", saved.get(0).getUsername());

        screens.closeAll();
        // The reopened page reads the saved row, so it shows rate 82, the same description and a
        // check time in the year-month-day pattern.
        View reopened = screens.open(TAB, PageReadHeartFragment.class).getView();
        assertEquals("82", ((TextView) reopened.findViewById(R.id.tv_heart)).getText().toString());
        assertEquals("波形疑似心跳间期缩短（早搏）", ((TextView) reopened.findViewById(R.id.tv_desc)).getText().toString());
        assertTrue(((TextView) reopened.findViewById(R.id.tv_heart_check_time)).getText().toString()
                .matches("最近一次检测时间：\\d{4}年\\d\\d月\\d\\d日\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void quickTestMakesAnOfflineRecordThatCanBeReadAndDeleted() {
        // A record stored on the device before the quick test, with analysis code 4 and rate 48.
        peer.addRecord("2401151030", 4, 48);
        View view = screens.open(TAB, PageReadHeartFragment.class).getView();
        connect(view);
        view.findViewById(R.id.ll_quick_check).performClick();
        TestSupport.idleUntil(() -> peer.testMode() == 1);
        peer.measure(0, 70, 120, 130);
        peer.finish(); // the quick test ends by itself
        TestSupport.idleUntil(() -> resultDialog("测量结果") != null);
        resultDialog("测量结果").dismiss();
        // The quick test adds a second record on the device beside the seeded one.
        assertEquals(2, peer.records().size());

        view.findViewById(R.id.ll_offline_check).performClick();
        TestSupport.idleUntil(() -> rows().size() == 2);
        // The list titles put 20 before each device record name, turning 2401151030 into
        // 202401151030.
        assertEquals(Arrays.asList("20" + peer.records().get(0), "20" + peer.records().get(1)), titles());

        rows().get(0).performClick(); // read the older record
        TestSupport.idleUntil(() -> resultDialog("分析结果") != null);
        assertEquals("心率：48\n描述：波形疑似心跳过缓", message(resultDialog("分析结果")));
        resultDialog("分析结果").dismiss();

        rows().get(0).performLongClick();
        TestSupport.idleFor(50);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The delete confirmation names the record with the same 20 prefix.
        assertEquals("您确定要删除 202401151030 这条记录吗？", message(confirm));
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> rows().size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting sends 0xE3 then 0xE4 as the last two commands. The record must then be gone
        // from both the device and the list.
        assertEquals(Arrays.asList(0xE3, 0xE4), peer.commands().subList(peer.commands().size() - 2, peer.commands().size()));
        assertFalse(peer.records().contains("2401151030"));
        assertEquals(Arrays.asList("20" + peer.records().get(0)), titles());
    }

    /** Taps the connect icon: scan (5.2 s), connect, subscribe. */
    private void connect(View page) {
        page.findViewById(R.id.iv_connect).performClick();
        // Jumps 5.3 s of looper time, past the 5.2 s scan, then waits for both the icon tag "1"
        // and the peer's own connected state.
        DetailTabScreens.jump(5300);
        TestSupport.idleUntil(() -> "1".equals(page.findViewById(R.id.iv_connect).getTag()) && peer.isConnected());
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
    }

    /** The showing AlertDialog with this title, or null. */
    private static Dialog resultDialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only showing support AlertDialogs count. Dismissed dialogs stay in the shown list,
            // hence the isShowing check.
            if (d.isShowing() && d instanceof AlertDialog && title.equals(titleOf(d))) return d;
        }
        return null;
    }

    private static String titleOf(Dialog d) {
        // Support alert dialogs keep their title in the appcompat alertTitle view; the result is
        // null when that view is missing or not text.
        View t = d.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return t instanceof TextView ? ((TextView) t).getText().toString() : null;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** The rows of the offline records dialog. */
    private List<View> rows() {
        List<View> rows = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            RecyclerView list = d.isShowing() ? d.findViewById(R.id.recyclerView) : null;
            if (list == null) continue;
            // RecyclerView creates row views only during layout, so the list is measured and laid
            // out at a fixed 1000 × 1000 px first. Only rows fitting in that box are returned.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 1000);
            for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads each row's tv_title text, in list order.
        for (View row : rows()) titles.add(((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        return titles;
    }
}
