package com.ys.ezplayer.debug;

import static org.junit.Assert.assertTrue;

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
        page.findViewById(R.id.p2p_disable).performClick();
        assertTrue(DebugSettings.playTypeDisable[3]);
    }
}
