/*
 * Sets the add type to doorbell in the shared AddDeviceDataInstance, then builds the
 * hotspot-opening guide. It checks that next_btn shows "Next" and that the title bar sits at the
 * top of the content.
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

/** The guide to open a doorbell's hotspot names the button that goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ApOpenDeviceWiFiActivityTest {

    @Test
    public void theNextButtonShowsItsWord() {
        // The type must be set before the activity is built, because the guide reads it from this
        // shared instance when it is created.
        AddDeviceDataInstance.getInstance().setAddDeviceType(AddDeviceType.YS_DOORBELL);
        ApOpenDeviceWiFiActivity open = Robolectric.buildActivity(ApOpenDeviceWiFiActivity.class).setup().get();
        assertShows(open.findViewById(android.R.id.content), R.id.next_btn, "Next");
        // A top of 0 means nothing is laid out above the title bar inside the content frame.
        assertEquals(0, open.findViewById(R.id.title_bar).getTop());
    }
}
