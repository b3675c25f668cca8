/*
 * Checks that the first-generation hub's system options page labels its fault-arming switches and
 * its two time rows. setUp gives the hub its management settings, capabilities and device times.
 * The test waits until the status report row and the alarm time are visible, then checks each
 * label.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.systemoption;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The first-generation hub's system options name each switch and the two time rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class OptionManagementWordsTest {
    private static final String MANAGE = "/ISAPI/SecurityCP/Configuration/systemManage";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q55668811", "ABCDEF", 1);
        // One switch is on and one off; both are allowed by the capability reply below.
        hub.isapi.put(MANAGE, "{\"Manage\":{\"zonesfaultArming\":true,\"systemfaultArming\":false}}");
        hub.isapi.put(MANAGE + "/capabilities", "{\"ManageCap\":{\"zonesfaultArming\":true,\"systemfaultArming\":true}}");
        // The siren time and perimeter delay fill the alarm duration and perimeter delay rows.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/deviceTime",
                "{\"DeviceTime\":{\"sounderTime\":60,\"permeterDelayTime\":30}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55668811");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSwitchesAndTimeRowsShowTheirWords() throws Exception {
        SystemOptionActivity options = Robolectric.buildActivity(SystemOptionActivity.class).setup().get();
        // A null check comes first because the row may not be in the layout yet. The two
        // visibility checks mean both the management and the time replies have been applied.
        waitFor(() -> options.findViewById(R.id.systemStatusReportLl) != null
                && options.findViewById(R.id.systemStatusReportLl).getVisibility() == View.VISIBLE
                && options.findViewById(R.id.alarmTimeTv).getVisibility() == View.VISIBLE);
        View page = options.findViewById(android.R.id.content);
        // Labels are compared as fixed English text, so they depend on the default locale the
        // tests run in.
        assertShows(page, R.id.defenceAreaForceArmLl, "Arm with zone faults");
        assertShows(page, R.id.systemStatusReportLl, "System status report");
        assertShows(page, R.id.alarmTimeLl, "Alarm duration");
        assertShows(page, R.id.aroundAlarmLaterTimeLl, "Perimeter delay");
    }
}
