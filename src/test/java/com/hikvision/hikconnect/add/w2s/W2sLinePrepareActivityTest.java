/*
 * Checks two things on the wired-connection preparation screen. First, its title bar shows the
 * wired_connection string, and the first child of the left title layout finishes the activity.
 * Second, the next button shows "Next", and the title bar sits at the top of the content.
 */
package com.hikvision.hikconnect.add.w2s;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A screen built on the sdk BaseActivity shows its title in the title bar, and the bar's back button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class W2sLinePrepareActivityTest {

    @Test
    public void theTitleShowsAndBackClosesTheScreen() {
        // opened as the device model choice opens it: a plain intent, no extras
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), W2sLinePrepareActivity.class);
        // A plain intent with no extras is enough for the screen to build and show its title.
        W2sLinePrepareActivity activity = Robolectric.buildActivity(W2sLinePrepareActivity.class, intent).setup().get();
        ViewGroup titleBar = activity.findViewById(R.id.title_bar);

        assertEquals(activity.getString(R.string.wired_connection),
                ((TextView) titleBar.findViewById(R.id.title_text)).getText().toString());
        // The screen is checked open before the tap, so a screen that finished by itself could not
        // pass the later check.
        assertFalse(activity.isFinishing());

        ((ViewGroup) titleBar.findViewById(R.id.title_left_layout)).getChildAt(0).performClick();

        // isFinishing turns true as soon as finish() is called, so no idling is needed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNextButtonShowsItsWord() {
        // Built with no intent at all, which shows the button words need no extras.
        W2sLinePrepareActivity activity = Robolectric.buildActivity(W2sLinePrepareActivity.class).setup().get();
        assertShows(activity.findViewById(android.R.id.content), com.hikvision.hikconnect.add.R.id.next_btn, "Next");
        assertEquals(0, activity.findViewById(R.id.title_bar).getTop());
    }
}
