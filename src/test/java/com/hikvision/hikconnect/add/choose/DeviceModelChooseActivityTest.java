/*
 * Checks that the wired-or-Wi-Fi setup choice page, opened for the W2S device type, shows the
 * English text on both connection rows.
 */
package com.hikvision.hikconnect.add.choose;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;

import android.view.View;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The choice between a wired and a Wi-Fi setup names both rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceModelChooseActivityTest {

    @Test
    public void bothSetupRowsShowTheirWords() {
        // The page is built without an intent, so the device type reaches it only through the
        // shared add-device singleton. The type must be set here, before setup().
        AddDeviceDataInstance.getInstance().setAddDeviceType(AddDeviceType.W2S);
        DeviceModelChooseActivity choose = Robolectric.buildActivity(DeviceModelChooseActivity.class).setup().get();
        View page = choose.findViewById(android.R.id.content);
        assertShows(page, R.id.lineConnect, "Wired connection");
        assertShows(page, R.id.wifiConnect, "Wi-Fi connection");
    }
}
