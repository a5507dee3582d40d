/*
 * Signs in, follows the auto login from LoginActivity to MainActivity, and checks the home tab.
 * The banner must load three images from the server and show the first one's pixels, and three
 * entry views must each start their own activity. Native graphics mode gives bitmaps real pixel
 * data, so the decoded banner colour can be read back.
 */
package com.galnezo.intellect.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.ui.activity.HealthDataActivity;
import com.galnezo.intellect.ui.activity.IntellectBedActivity;
import com.galnezo.intellect.ui.activity.IntellectPillowActivity;
import com.galnezo.intellect.ui.activity.LoginActivity;
import com.galnezo.intellect.ui.activity.MainActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: the server's banner images and the smart pillow / smart bed / health data entries. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest {

    private static final String PHONE = "13900080011";

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @Test
    public void bannerShowsTheServersImagesAndTheEntriesOpenPillowBedAndHealthData() throws Exception {
        TestSupport.signIn(PHONE);
        // follow returns the main screen that the login screen starts.
        MainActivity main = TestSupport.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
        Banner banner = main.findViewById(R.id.banner);
        // The banner's first child is used as its ViewPager.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // The images arrive asynchronously, so the wait needs an adapter, at least one page and a
        // drawable on the first page.
        TestSupport.idleUntil(() -> pages.getAdapter() != null && pages.getChildCount() > 0
                && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        // Three banners on the server; the first page shows the first one's picture (a solid 0x3F51B5).
        assertEquals(3, pages.getAdapter().getCount());
        Drawable shown = ((ImageView) pages.getChildAt(0)).getDrawable();
        Bitmap picture = ((BitmapDrawable) shown).getBitmap();
        // The centre pixel, its 0xFF alpha included, must equal the opaque picture colour.
        assertEquals(0xFF3F51B5, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));

        // Startup may already have queued activity starts. Draining them leaves the queue holding
        // only what each later click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // nothing opened so far counts
        }
        main.findViewById(R.id.tv_intellect_pillow).performClick();
        assertEquals(IntellectPillowActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_intellect_bed).performClick();
        assertEquals(IntellectBedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_health_data).performClick();
        assertEquals(HealthDataActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
