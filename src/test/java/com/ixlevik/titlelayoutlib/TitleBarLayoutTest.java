/*
 * Checks the title bar library as the app uses it. Each library resource id must equal the app's R
 * field of the same name, and a RichTextActivity's title bar must show the "title" extra and close
 * the screen when its right text is clicked.
 */
package com.ixlevik.titlelayoutlib;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnezo.intellect.ui.activity.RichTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TitleBarLayoutTest {

    @Test
    public void theLibrarysResourceIdsKeepTheirValuesInTheAppsR() throws Exception {
        for (Class<?> type : R.class.getClasses()) {
            // Styleable fields include int arrays, which getInt cannot read; attr is skipped as
            // well.
            if (type.getSimpleName().equals("attr") || type.getSimpleName().equals("styleable")) continue;
            // For example, R$id maps to the app's R$id; a missing class or field throws and fails
            // the test.
            Class<?> app = Class.forName("com.galnezo.intellect.R$" + type.getSimpleName());
            for (Field field : type.getFields()) {
                assertEquals(type.getSimpleName() + "." + field.getName(), field.getInt(null), app.getField(field.getName()).getInt(null));
            }
        }
    }

    @Test
    public void aScreensTitleBarShowsItsTitleAndItsRightTextClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RichTextActivity.class).putExtra("title", "隐私政策").putExtra("type", 1);
        Activity activity = Robolectric.buildActivity(RichTextActivity.class, intent).setup().get();
        // The bar is looked up through the app's R, and its children through the library's R.
        TitleBarLayout title = activity.findViewById(com.galnezo.intellect.R.id.title_layout);
        assertEquals("隐私政策", ((TextView) title.findViewById(R.id.tv_title)).getText().toString());
        title.findViewById(R.id.tv_right).performClick();
        assertTrue(activity.isFinishing());
    }
}
