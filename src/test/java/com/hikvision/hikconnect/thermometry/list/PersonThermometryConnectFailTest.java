/*
 * Opens the temperature-screening list for one device through the shared list helpers, takes that
 * device's address off the SDK, taps its channel and reads the labels of the dialog that follows.
 * A new cloud stub is started before each test and closed after it, so no state carries between
 * tests.
 */
package com.hikvision.hikconnect.thermometry.list;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;

import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.thermometry.R;
import com.hikvision.netsdk.HCNetSDK;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A terminal gone from the network: the connection failure dialog names its three choices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PersonThermometryConnectFailTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theConnectionFailureDialogNamesItsChoices() throws Exception {
        PersonThermometryActivity activity = PersonThermometryActivityTest.openList(cloud, "Q87654322", "192.0.2.33", "abcd1234");
        // This runs only after openList has returned, so the list still loads. The tap that
        // follows is the first step to meet the terminal's absence at this address and port 8000.
        HCNetSDK.getInstance().removeDevice("192.0.2.33", 8000);

        PersonThermometryActivityTest.tapChannel(activity);
        // This waits for both a dialog and its reloadTv, because any other dialog shown first
        // would pass the first check alone.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.reloadTv) != null);

        // The labels are looked up from the window's decor view, so every assertion below searches
        // the whole dialog.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertShows(dialog, R.id.reloadTv, "Retry");
        assertShows(dialog, R.id.inputTv, "Enter IP address");
        assertShows(dialog, R.id.cancelTv, "Cancel");
    }
}
