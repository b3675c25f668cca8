package com.hikvision.hikconnect.add.wificonfig.smartconfig;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Wi-Fi setup of a device from its settings names its buttons, those shown while it waits and those shown later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AutoWifiOfflineDeviceActivityTest {

    @Test
    public void theSetupButtonsShowTheirWords() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoWifiOfflineDeviceActivity.class)
                .putExtra("com.hikvision.hikconnectEXTRA_SERIAL_NO", "Q13572468")
                .putExtra("com.hikvision.hikconnectEXTRA_VERIFY_CODE", "ABCDEF")
                .putExtra("com.hikvision.hikconnectEXTRA_WIFI_SSID", "HomeNet")
                .putExtra("com.hikvision.hikconnectEXTRA_WIFI_PWD", "wifi-pass-1")
                .putExtra("com.hikvision.hikconnectEXTRA_DEVICE_IS_FROM_DEVICE_SETTING", true);
        AutoWifiOfflineDeviceActivity offline = Robolectric.buildActivity(AutoWifiOfflineDeviceActivity.class, intent).setup().get();
        View page = offline.findViewById(android.R.id.content);
        assertShows(page, R.id.cancel_btn, "Cancel");
        assertShows(page, R.id.btnLineConnetOk, "Next");
        assertEquals("|Done|", words(offline.findViewById(R.id.btnBack)));
        assertEquals("|Retry|", words(offline.findViewById(R.id.btnRetry)));
        assertEquals("|Wired connection|", words(offline.findViewById(R.id.btnLineConnet)));
    }
}
