/*
 * Signs an account in to a CloudServer holding one device with a single disarmed partition and no
 * zones. It then opens the AcuSense main screen through the service's entry point and checks that
 * each arm button and both tabs show their English words. setUp builds the cloud state before the
 * screen is started, and tearDown closes the cloud after each test.
 */
package com.hikvision.hikconnect.acusence.main;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import android.app.Activity;
import android.content.Intent;

import com.hikvision.hikconnect.acusence.R;
import com.hikvision.hikconnect.acusence.arouter.AcuSenceServiceImpl;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The AcuSense screen shows its arm buttons and its two tabs with their words. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AcuSenceMainWordsTest {
    private static final String SERIAL = "Q55667789";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 2);
        // One enabled, disarmed partition and an empty zone list give the screen answers to load.
        // The zones path is answered too, so that request finds a reply.
        device.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        device.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        DeviceManager.getDevice(SERIAL).remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void armButtonsAndTabsShowTheirWords() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new AcuSenceServiceImpl().openAcuSence(home, SERIAL);
        // openAcuSence only starts an activity on the plain host. The recorded intent is taken
        // here and built into the real screen.
        Intent started = shadowOf(home).getNextStartedActivity();
        AcuSenceMainActivity activity = Robolectric.buildActivity(AcuSenceMainActivity.class, started).setup().visible().get();
        // Runs the main-looper tasks queued during start-up, so answers posted back are shown
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.findViewById(android.R.id.content);
        assertShows(page, R.id.iv_away_arm, "Away");
        assertShows(page, R.id.iv_stay_arm, "Stay");
        assertShows(page, R.id.iv_all_disarm, "Disarm");
        assertShows(page, R.id.iv_clear, "Clear alarm");
        assertShows(page, R.id.rly_subsys_tab, "Areas");
        assertShows(page, R.id.rly_device_tab, "Devices");
    }
}
