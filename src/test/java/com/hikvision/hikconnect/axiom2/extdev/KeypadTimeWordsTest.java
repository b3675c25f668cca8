/*
 * Checks that the keypad backlight time page labels its start and end rows and shows in each row
 * the time passed to it. The page is built from intent extras alone, with no cloud or hub. After
 * layout the test confirms the title bar sits at the top, then reads the words in both rows.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The keypad's backlight time page names its start and end rows, with their times in them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeypadTimeWordsTest {
    @Test
    public void theTimeRowsShowTheirWords() {
        // as the keypad's backlight time row opens it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), KeypadTimeSettingActivity.class)
                .putExtra("key_start_time", "08:00").putExtra("key_end_time", "20:00");
        // The page reads both times from the key_start_time and key_end_time extras set above.
        KeypadTimeSettingActivity time = Robolectric.buildActivity(KeypadTimeSettingActivity.class, open).setup().get();
        OnScreen.layOut(time.findViewById(android.R.id.content));
        // After layout the title bar's top must be 0, so nothing sits above it.
        assertEquals(0, time.findViewById(R.id.title_bar).getTop());
        View page = time.findViewById(android.R.id.content);
        // Each row must show both its label and its own time from the extras, so a swapped time
        // would fail.
        assertShows(page, R.id.ly_start_time, "Start time");
        assertShows(page, R.id.ly_start_time, "08:00");
        assertShows(page, R.id.ly_end_time, "End time");
        assertShows(page, R.id.ly_end_time, "20:00");
    }
}
