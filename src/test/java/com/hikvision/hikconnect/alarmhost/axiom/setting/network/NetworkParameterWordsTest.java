/*
 * Starts on the hub's settings page, opens its network parameter page and checks both rows'
 * labels, then opens the mobile network page and checks its parameter row's label. The hub is
 * seeded with configuration capabilities that set the advanced phone messaging flag to true. It
 * also gets dial capabilities with an MTU range and current dial settings. The settings page loads
 * its capabilities asynchronously, so the test waits until CapabilityManager holds them for the
 * serial before clicking. Each page is built from the intent that the click on the previous page
 * started.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomSettingActivity;
import com.hikvision.hikconnect.alarmhost.axiom.setting.network.dial.DialNetSettingActivity;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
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

/** The first-generation hub's network parameter page, opened from its settings, names its two rows, and its mobile network page its parameter row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class NetworkParameterWordsTest {
    /**
     * Path of the dial settings; the dial capabilities sit under the same path with a suffix.
     */
    private static final String DIAL = "/ISAPI/System/Network/WirelessDial/Interfaces/1/dial";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681365", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/capabilities",
                "{\"HostConfigCap\":{\"MsgSend\":{\"isSptPhoneAnvanced\":true}}}");
        // The MTU bounds are 576 to 1500; the current value of 1400 seeded below lies inside them.
        hub.isapi.put(DIAL + "/capabilities", "{\"mTU\":{\"@min\":576,\"@max\":1500}}");
        hub.isapi.put(DIAL, "{\"enabled\":true,\"aPNname\":\"cmnet\",\"dialNum\":\"*99#\",\"mTU\":1400}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681365");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRowsShowTheirWords() throws Exception {
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        // The click waits until the configuration capabilities for this serial are cached, since
        // the settings page fetches them in the background.
        waitFor(() -> CapabilityManager.getInstance().getConfigCap("Q24681365") != null);
        settings.findViewById(R.id.networkParameter).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        NetworkParameterActivity network = Robolectric.buildActivity(NetworkParameterActivity.class, opened).setup().get();
        layOut(network.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, network.findViewById(R.id.title_bar).getTop());
        View page = network.findViewById(android.R.id.content);
        assertShows(page, R.id.dialNetSettingLl, network.getString(R.string.mobile_net_parameter));
        // This row is checked against literal English text, while the other row is checked against
        // a resource.
        assertShows(page, R.id.pushPhoneLl, "Notification phone numbers");

        network.findViewById(R.id.dialNetSettingLl).performClick();
        Intent dialOpened = shadowOf(network).getNextStartedActivity();
        DialNetSettingActivity dial = Robolectric.buildActivity(DialNetSettingActivity.class, dialOpened).setup().get();
        // Both views must be visible before the check, meaning the mobile network page has
        // finished loading and shows its parameter row.
        waitFor(() -> dial.findViewById(R.id.contentLl).getVisibility() == View.VISIBLE
                && dial.findViewById(R.id.parameterSettingLl).getVisibility() == View.VISIBLE);
        assertShows(dial.findViewById(android.R.id.content), R.id.parameterSettingLl, dial.getString(R.string.parameter_setting));
    }
}
