/*
 * Checks that the mobile network page, with the network and its data limit both on, shows its row
 * labels. The hub's configuration has the limit on, with 20 consumed and a threshold of 100. The
 * test waits for the threshold row and then checks the English text of three rows.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.mobilenet;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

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
import org.robolectric.annotation.Config;

/** The mobile network page, with the network and its data limit on, names its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DialNetSettingWordsTest {
    private static final String DIAL = "/ISAPI/System/Network/WirelessDial/Interfaces/1/dial";

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRowsShowTheirWords() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024685", "ABCDEF", 1);
        hub.isapi.put(DIAL + "/capabilities", "{\"flow\":{\"threshold\":{\"min\":0,\"max\":1000}}}");
        // Network and limit both on, with consumed flow and threshold set, so the flow rows can be
        // shown.
        hub.isapi.put(DIAL, "{\"enabled\":true,\"flow\":{\"limitEnabled\":true,\"consumeFlow\":\"20\",\"threshold\":\"100\"}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024685");

        DialNetSettingActivity dial = Robolectric.buildActivity(DialNetSettingActivity.class).setup().get();
        // The threshold row becoming visible shows the limit state has been bound.
        waitFor(() -> dial.findViewById(R.id.contentLl).getVisibility() == View.VISIBLE
                && dial.findViewById(R.id.thresholdLl).getVisibility() == View.VISIBLE);
        View page = dial.findViewById(android.R.id.content);
        // The expected texts are English, so these checks depend on the default locale's strings.
        assertShows(page, R.id.parameterSettingLl, "Parameter setting");
        assertShows(page, R.id.consumeFlowLl, "Month consume flow");
        assertShows(page, R.id.thresholdLl, "Threshold");
    }
}
