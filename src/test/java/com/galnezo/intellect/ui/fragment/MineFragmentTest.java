/*
 * Signs in, follows the auto login to the main screen and opens the Mine tab. It checks the
 * nickname and that each of the three list rows starts the expected screen, reading the rich text
 * screen's title and type extras from the started intent.
 */
package com.galnezo.intellect.ui.fragment;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnezo.intellect.R;
import com.galnezo.intellect.TestSupport;
import com.galnezo.intellect.ui.activity.LoginActivity;
import com.galnezo.intellect.ui.activity.MainActivity;
import com.galnezo.intellect.ui.activity.RichTextActivity;
import com.galnezo.intellect.ui.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab: the user's nickname and the rows that open Settings, About us, the agreement and the policy. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private static final String PHONE = "13900080021";

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    /** The screen the last tap started, as "class title type". */
    private static String opened(MainActivity main) {
        // getNextStartedActivity removes the intent it returns, so each call reads only the screen
        // the latest tap opened. With no start queued it returns null, and the next line throws.
        Intent intent = shadowOf(main).getNextStartedActivity();
        String screen = intent.getComponent().getClassName();
        // Only intents with a title extra get title and type appended, and type defaults to −1
        // when absent. For example, About us gives the class name followed by 关于我们 2.
        return intent.hasExtra("title") ? screen + " " + intent.getStringExtra("title") + " " + intent.getIntExtra("type", -1) : screen;
    }

    @Test
    public void showsTheNicknameAndTheRowsOpenTheirScreens() throws Exception {
        TestSupport.signIn(PHONE);
        MainActivity main = TestSupport.follow(Robolectric.buildActivity(LoginActivity.class).setup().get());
        TestSupport.openMine(main);

        // The server names a new account after its phone number.
        assertEquals(PHONE, ((TextView) main.findViewById(R.id.tv_userName)).getText().toString());
        ListView rows = main.findViewById(R.id.lv_listView);
        // The first two rows are tapped as list items. The third row holds the agreement and
        // policy links, which are tapped through their own views.
        assertEquals(3, rows.getChildCount());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(SettingActivity.class.getName(), opened(main));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals(RichTextActivity.class.getName() + " 关于我们 2", opened(main));
        rows.getChildAt(2).findViewById(R.id.tv_title_user_protocol).performClick();
        assertEquals(RichTextActivity.class.getName() + " 用户协议 0", opened(main));
        rows.getChildAt(2).findViewById(R.id.tv_title_polocy).performClick();
        assertEquals(RichTextActivity.class.getName() + " 隐私政策 1", opened(main));
    }
}
