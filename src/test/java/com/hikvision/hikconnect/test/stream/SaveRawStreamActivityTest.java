/*
 * Lays out the raw-stream saving page and checks its proportions. Each of the two switches must
 * have a size, yet be narrower than a quarter and shorter than an eighth of the content area. The
 * title bar must have a height, sit at the top and end within the content.
 */
package com.hikvision.hikconnect.test.stream;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The raw-stream saving page of the test menu: its two switches. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SaveRawStreamActivityTest {

    @Test
    public void bothSwitchesTakeASwitchsSizeAndTheTitleStaysOnScreen() {
        SaveRawStreamActivity activity = Robolectric.buildActivity(SaveRawStreamActivity.class).setup().get();
        View page = activity.findViewById(android.R.id.content);
        // Every width and height is zero until layOut runs, so each bound below depends on this
        // call.
        layOut(page);
        for (int id : new int[] {R.id.switch_cloud_download, R.id.switch_live_play}) {
            View sw = activity.findViewById(id);
            // The bounds use integer division, so on a 1080-pixel-wide page a switch may be 1 to
            // 269 pixels wide.
            assertTrue(sw.getWidth() > 0 && sw.getWidth() < page.getWidth() / 4);
            assertTrue(sw.getHeight() > 0 && sw.getHeight() < page.getHeight() / 8);
        }
        View title = activity.findViewById(R.id.title_bar);
        assertTrue(title.getHeight() > 0 && title.getBottom() <= page.getHeight());
        assertEquals("the title bar stands on top", 0, title.getTop());
    }
}
