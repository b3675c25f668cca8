/*
 * Opens the debug play-type page, taps the row p2p_disable and checks three effects. The flag at
 * index 3 of DebugSettings.playTypeDisable becomes true, the row shows its text, and its
 * right-hand drawable changes.
 */
package com.ys.ezplayer.debug;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.ezplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The debug page's stream-type switches, opened from the test page of the More tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PlayTypeSettingActivityTest {
    @Test
    public void tappingARowTurnsItsSwitchOn() {
        PlayTypeSettingActivity page = Robolectric.buildActivity(PlayTypeSettingActivity.class).setup().get();
        TextView row = page.findViewById(R.id.p2p_disable);
        // Index 2 of getCompoundDrawables is the right-hand drawable; its state from before the
        // click is kept for comparison.
        Drawable off = row.getCompoundDrawables()[2];
        row.performClick();
        assertTrue(DebugSettings.playTypeDisable[3]);
        // the row shows its word, its check mark turned on
        assertShows(page.getWindow().getDecorView(), R.id.p2p_disable, "No P2P stream");
        // A different constant state means another drawable now sits at the right of the row.
        assertNotSame(off.getConstantState(), row.getCompoundDrawables()[2].getConstantState());
    }
}
