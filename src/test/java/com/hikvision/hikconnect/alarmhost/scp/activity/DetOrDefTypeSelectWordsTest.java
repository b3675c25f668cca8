/*
 * Checks the older panel's zone and detector type picker when the load fails. setUp registers a
 * panel but stores no panel/types or zone entries, and the test expects the picker to show its
 * failure view with Retry. The stub is closed after the test.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older panel's zone type picker, when the panel's types fail to load, offers Retry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DetOrDefTypeSelectWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "P13579247", "ABCDEF", 1);
        LocalInfo.getInstance().setUserCode("P13579247");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aFailedLoadOffersRetry() throws Exception {
        // The picker gets a type extra of 0 and zone id 3. No zone 3 is stored on this panel.
        Intent open = new Intent().putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_TYPE", 0)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", 3);
        DetOrDefTypeSelectActivity picker = Robolectric.buildActivity(DetOrDefTypeSelectActivity.class, open).setup().get();
        layOut(picker.findViewById(android.R.id.content));
        // layOut first, so that getTop reflects the measured position and the title bar is at the
        // very top.
        assertEquals("the title bar stands on top", 0, picker.findViewById(R.id.title_bar).getTop());
        // Both conditions must hold together: the failure view shown and the loading view gone.
        // Otherwise the check could run while loading is still in progress.
        waitFor(() -> picker.findViewById(R.id.loading_fail).getVisibility() == View.VISIBLE
                && picker.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        assertShows(picker.findViewById(android.R.id.content), R.id.refresh_loading_tv, "Retry");
    }
}
