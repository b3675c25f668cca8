/*
 * Checks that turning on the mobile network switch saves it on the hub and shows the parameter
 * row. setUp serves the threshold range and a dial configuration that is off. The test lays out
 * the page and waits for the off icon. It clicks the switch and waits first for the hub's stored
 * body and then for the on icon with the parameter row visible.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.mobilenet;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hub's mobile network, switched on, is saved on the hub and its parameters offered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DialNetSettingActivityTest {
    private static final String DIAL = "/ISAPI/System/Network/WirelessDial/Interfaces/1/dial";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024683", "ABCDEF", 1);
        hub.isapi.put(DIAL + "/capabilities", "{\"flow\":{\"threshold\":{\"min\":0,\"max\":1000}}}");
        // The network starts off with the data limit off, so the click must produce
        // "enabled":true.
        hub.isapi.put(DIAL, "{\"enabled\":false,\"flow\":{\"limitEnabled\":false,\"threshold\":\"100\"}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024683");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void mobileNetworkSwitchedOnIsSavedOnTheHub() throws Exception {
        DialNetSettingActivity dial = Robolectric.buildActivity(DialNetSettingActivity.class).setup().get();
        OnScreen.layOut(dial.findViewById(android.R.id.content));
        // After layout the title bar sits at the top of the content.
        assertEquals(0, dial.findViewById(R.id.title_bar).getTop());
        // The off icon after the content appears shows the hub's answer has been bound.
        waitFor(() -> dial.findViewById(R.id.contentLl).getVisibility() == View.VISIBLE
                && icon(dial) == R.drawable.autologin_off);

        dial.findViewById(R.id.mobileNetworkIv).performClick();

        // Waits until the save reaches the hub.
        waitFor(() -> hub.isapi.get(DIAL).contains("\"enabled\":true"));
        // Only after the hub has stored the change must the icon switch and the parameter row
        // appear.
        waitFor(() -> icon(dial) == R.drawable.autologin_on
                && dial.findViewById(R.id.parameterSettingLl).getVisibility() == View.VISIBLE);
    }

    /**
     * Gives the resource id the switch's drawable was created from, or 0 when it has none, so the
     * waits can compare it with drawable ids without a null check.
     */
    private static int icon(DialNetSettingActivity dial) {
        ImageView view = dial.findViewById(R.id.mobileNetworkIv);
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
