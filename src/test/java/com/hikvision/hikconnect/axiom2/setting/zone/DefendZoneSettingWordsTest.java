/*
 * Opens the zone settings list for zone 3 on a hub for which the stub cloud holds no zone data. It
 * waits until the page shows its retry area, then checks that area's wording. The cloud is started
 * inside the test and closed in tearDown.
 */
package com.hikvision.hikconnect.axiom2.setting.zone;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.content.Intent;
import android.view.View;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A zone's settings page that could not load names its retry area. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DefendZoneSettingWordsTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRetryAreaShowsItsWord() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // the hub does not answer the zone
        cloud.state.addDevice(ann, "Q68024691", "ABCDEF", 1);
        // The serial must match the one given to addDevice, so that the page's requests reach the
        // hub just added.
        Axiom2DataManager.getInstance().setSerialNo("Q68024691");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), DefendZoneSettingListActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_ZONE_ID", 3)
                .putExtra("com.hikvision.hikconnect.EXTRA_DETECTOR_TYPE", "vibrationDetector")
                .putExtra("com.hikvision.hikconnect.EXTRA_MODEL", "")
                .putExtra("com.hikvision.hikconnect.EXTRA_BYPASS", false);
        DefendZoneSettingListActivity zone = Robolectric.buildActivity(DefendZoneSettingListActivity.class, open).setup().get();
        // Loading is asynchronous, so the test polls until the retry area turns visible before
        // reading its words.
        waitFor(() -> zone.findViewById(R.id.errorRetryLayout).getVisibility() == View.VISIBLE);
        assertShows(zone.findViewById(android.R.id.content), R.id.errorRetryLayout, "Retry");
    }
}
