/*
 * Checks the snore record list against readings posted to the backend for a bound bed. The test
 * binds a bed through the API, posts 35 readings a minute apart and opens the activity directly by
 * intent. It expects a first page of 30 rows, newest first, each row showing time, snore state and
 * body-movement state; a pull-up loads the remaining 5 and a further pull-up only shows a "no more
 * data" toast.
 */
package com.galnezo.intellect.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** The snore record list (registered, started by intent): the bed's snore / body-movement states, older pages on pull-up. */
@RunWith(RobolectricTestRunner.class)
public class SnoreRecordListActivityTest {

    private static final String PHONE = "13900100011";
    /**
     * The product key and device name are shared by the bind call and every reading so the
     * readings belong to the bound bed.
     */
    private static final String PRODUCT_KEY = "pk-h10r", DEVICE = "bed-h10r";

    @Before
    public void setUp() throws Exception {
        // The server instance is not kept; the test talks to it only through TestSupport.call.
        BackendServer.start();
        ShadowToast.reset();
    }

    @Test
    public void showsTheRecordsAndOlderPagesOnPullUp() throws Exception {
        String userno = TestSupport.signIn(PHONE).getUserno();
        JsonObject bind = new JsonObject();
        bind.addProperty("productKey", PRODUCT_KEY);
        bind.addProperty("deviceName", DEVICE);
        bind.addProperty("userNo", userno);
        bind.addProperty("roleid", 0);
        // Binds the bed to the owner's role 0 through the same endpoint the app uses.
        TestSupport.call("bed/bind", bind);
        // 35 readings a minute apart, the newest a minute ago; snoring on odd ones, body movement on even ones
        long first = System.currentTimeMillis() - 35 * 60_000L;
        for (int i = 0; i < 35; i++) {
            JsonObject reading = new JsonObject();
            reading.addProperty("productKey", PRODUCT_KEY);
            reading.addProperty("deviceName", DEVICE);
            reading.addProperty("timestamp", first + i * 60_000L);
            reading.addProperty("l_heart_rate", 60);
            reading.addProperty("l_respiratory_rate", 15);
            // Snoring and body movement alternate in opposite phase: i = 34 gives snoring 0 and
            // movement 1, i = 33 gives snoring 1 and movement 0.
            reading.addProperty("l_snoring", i % 2);
            reading.addProperty("l_bodymove", (i + 1) % 2);
            reading.addProperty("outorin_bed", 1);
            // Posts one reading at a time so each gets its own timestamp in the store.
            TestSupport.call("standin/bed/reading", reading);
        }

        SnoreRecordListActivity list = Robolectric.buildActivity(SnoreRecordListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // 30 rows means the first page has loaded, which leaves 5 of the 35 readings for the next
        // page.
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 30);
        // The same pattern and locale as the rows' time text, so the expected strings match
        // exactly.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.getDefault());
        // newest first: reading 34 (no snoring, body movement), then reading 33 (snoring, still)
        assertEquals(format.format(first + 34 * 60_000L) + " 无打鼾 有体动", row(rows, 0));
        assertEquals(format.format(first + 33 * 60_000L) + " 打鼾 无体动", row(rows, 1));

        TwinklingRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // Loads the next older page; 30 + 5 gives the 35 rows awaited below.
        refresh.startLoadMore();
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() == 35);
        // A RecyclerView only keeps holders for positions on screen, so position 34 is scrolled
        // into view before row reads it.
        rows.scrollToPosition(34);
        TestSupport.idleFor(100);
        // Reading 0 has snoring 0 and movement 1, so it reads 无打鼾 有体动.
        assertEquals("the oldest reading last", format.format(first) + " 无打鼾 有体动", row(rows, 34));
        refresh.startLoadMore();
        // The third load finds nothing older and reports it with a toast, leaving the count at 35.
        TestSupport.idleUntil(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(35, rows.getAdapter().getItemCount());
    }

    private static String row(RecyclerView rows, int position) {
        // Returns null for positions with no bound holder, so callers must have the row on screen
        // first.
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_time)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.tv_snore_state)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.tv_body_move)).getText();
    }
}
