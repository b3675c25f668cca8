/*
 * Checks the texts of the offline device's Wi-Fi setup page, opened as if from a device's
 * settings, with serial, verify code, Wi-Fi name and password in the intent extras. assertShows
 * covers the buttons in view at start, while the words helper reads the buttons that appear later.
 * The wired connection guide is built from the intent the page records when its button is clicked.
 */
package com.hikvision.hikconnect.add.wificonfig.smartconfig;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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
        AutoWifiOfflineDeviceActivity offline = openFromSettings();
        View page = offline.findViewById(android.R.id.content);
        assertShows(page, R.id.cancel_btn, "Cancel");
        assertShows(page, R.id.btnLineConnetOk, "Next");
        // These three buttons appear only later, so they are read with words rather than
        // assertShows, and each must give exactly its one label between bars.
        assertEquals("|Done|", words(offline.findViewById(R.id.btnBack)));
        assertEquals("|Retry|", words(offline.findViewById(R.id.btnRetry)));
        assertEquals("|Wired connection|", words(offline.findViewById(R.id.btnLineConnet)));
    }

    /** The wired connection button (shown after a failed setup) opens its guide: the title bar above the words, and back leaves. */
    @Test
    public void theWiredConnectionButtonOpensItsGuide() {
        AutoWifiOfflineDeviceActivity offline = openFromSettings();
        offline.findViewById(R.id.btnLineConnet).performClick();
        // Robolectric only records the started intent, so the guide is built from it.
        LineConnectgIntroduceActivity guide = Robolectric.buildActivity(LineConnectgIntroduceActivity.class,
                shadowOf(offline).getNextStartedActivity()).setup().get();
        assertShows(guide.findViewById(android.R.id.content), R.id.tvIntroduce1, "Connect device to router");
        // The title bar's bottom edge must not pass the top of the first text, so the bar cannot
        // cover it.
        assertTrue("the title bar stands below the guide",
                guide.findViewById(R.id.title_bar).getBottom() <= guide.findViewById(R.id.tvIntroduce1).getTop());
        ((ViewGroup) guide.findViewById(com.hikvision.hikconnect.sdk.R.id.title_left_layout)).getChildAt(0).performClick();
        assertTrue(guide.isFinishing());
    }

    /**
     * Builds the page from the extras that a device's settings would send. Each key is the package
     * prefix joined to its name with no separator, and the last extra flags the settings origin.
     */
    private static AutoWifiOfflineDeviceActivity openFromSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoWifiOfflineDeviceActivity.class)
                .putExtra("com.hikvision.hikconnectEXTRA_SERIAL_NO", "Q13572468")
                .putExtra("com.hikvision.hikconnectEXTRA_VERIFY_CODE", "ABCDEF")
                .putExtra("com.hikvision.hikconnectEXTRA_WIFI_SSID", "HomeNet")
                .putExtra("com.hikvision.hikconnectEXTRA_WIFI_PWD", "wifi-pass-1")
                .putExtra("com.hikvision.hikconnectEXTRA_DEVICE_IS_FROM_DEVICE_SETTING", true);
        return Robolectric.buildActivity(AutoWifiOfflineDeviceActivity.class, intent).setup().get();
    }
}
