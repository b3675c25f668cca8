/*
 * Sets the add type to hub in the shared AddDeviceDataInstance, then builds the station-mode
 * guide. It checks that btn_confirm shows "Next" and that the title bar sits at the top of the
 * content.
 */
package com.hikvision.hikconnect.add.wificonfig.ap.activity;

import static org.junit.Assert.assertEquals;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The guide to switch a hub back to station mode names the button that goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SwitchStationActivityTest {

    @Test
    public void theConfirmButtonShowsItsWord() {
        // Set before building, because the screen reads the type from this shared instance when it
        // is created.
        AddDeviceDataInstance.getInstance().setAddDeviceType(AddDeviceType.AXIOM_HUB);
        SwitchStationActivity station = Robolectric.buildActivity(SwitchStationActivity.class).setup().get();
        assertShows(station.findViewById(android.R.id.content), R.id.btn_confirm, "Next");
        // A top of 0 means nothing is laid out above the title bar inside the content frame.
        assertEquals(0, station.findViewById(R.id.title_bar).getTop());
    }
}
