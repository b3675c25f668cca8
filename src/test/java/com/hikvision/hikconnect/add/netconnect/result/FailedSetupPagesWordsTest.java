/*
 * Robolectric tests that open the failed-setup pages without intent extras and check the words on
 * their buttons and tips. Before each page is built, page() sets the add-device type on the shared
 * AddDeviceDataInstance. The tests cover the hotspot, cloud hotspot, Wi-Fi and cable failure
 * pages. The cable test also checks that the title bar sits at the top and the help view has a
 * size.
 */
package com.hikvision.hikconnect.add.netconnect.result;

import static org.junit.Assert.assertEquals;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/** The pages of a failed network setup name the buttons that try again or go on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FailedSetupPagesWordsTest {

    /**
     * Sets the add type on the shared singleton before the page is created, so every page here is
     * built with the same type. The page is built with no intent extras and taken through
     * start-up. The content view is returned for the word checks.
     */
    private static View page(Class<? extends Activity> type) {
        AddDeviceDataInstance.getInstance().setAddDeviceType(AddDeviceType.WIRELESS_IPC);
        return Robolectric.buildActivity(type).setup().get().findViewById(android.R.id.content);
    }

    @Test
    public void theHotspotFailurePageNamesRetryAndRefresh() {
        // The hotspot failure page must name both of its ways to try again, Retry and Refresh
        // network.
        View page = page(ApNetConfigFailActivity.class);
        assertShows(page, R.id.retry_btn, "Retry");
        assertShows(page, R.id.refresh_network, "Refresh network");
    }

    @Test
    public void theCloudHotspotFailurePageNamesRetryAndReset() {
        View page = page(YsApConfigFailedActivity.class);
        assertShows(page, R.id.retry_btn, "Retry");
        assertShows(page, R.id.reset_btn, "How to reset");
    }

    @Test
    public void theWifiFailurePageNamesRetry() {
        assertShows(page(NormalWifiConnectFailActivity.class), R.id.repeat_btn, "Retry");
    }

    @Test
    public void theCableFailurePageNamesRetry() {
        assertShows(page(LineConnectFailActivity.class), R.id.btnRetry, "Retry");
    }

    @Test
    public void theHotspotFailurePageSaysWhatFailedAndNamesQuitAndCable() {
        View page = page(ApNetConfigFailActivity.class);
        // Besides its buttons, the hotspot page must state the failure itself.
        assertShows(page, R.id.step_first_error, "The device could not connect to the Wi-Fi.");
        assertShows(page, R.id.quit_add_btn, "Quit adding");
        assertShows(page, R.id.wired_connect_failed_tips, "Use a network cable");
    }

    @Test
    public void theCloudHotspotFailurePageNamesQuit() {
        assertShows(page(YsApConfigFailedActivity.class), R.id.quit_add_btn, "Quit adding");
    }

    @Test
    public void theWifiFailurePageGivesReasonsAndNamesCableAndQuit() {
        View page = page(NormalWifiConnectFailActivity.class);
        // Only the first reason is checked by its words.
        assertShows(page, R.id.connect_fail_reason1, "The Wi-Fi password may be wrong.");
        assertShows(page, R.id.line_connect_tv, "Use a network cable");
        assertShows(page, R.id.quit_add_tv, "Quit adding");
    }

    @Test
    public void theCableFailurePageNamesQuitAndShowsHelp() {
        View page = page(LineConnectFailActivity.class);
        assertShows(page, R.id.quit_add_tv, "Quit adding");
        // The title bar must start at the top edge of the content.
        assertEquals(0, page.findViewById(R.id.title_bar).getTop());
        View help = page.findViewById(R.id.view_help);
        // The help view must have a nonzero width and height. The message names the failure if it
        // does not.
        assertTrue("help has no size", help.getWidth() > 0 && help.getHeight() > 0);
    }
}
