/*
 * Opens SystemOptionActivity against a stub hub whose forced arming option is off, taps its
 * switch, and checks two results. The hub's stored system management JSON must turn the option on,
 * and the switch icon must follow. The icon helper reads which drawable resource the switch image
 * was created from, so the switch state is judged by the picture shown.
 */
package com.hikvision.hikconnect.axiom2.setting.system;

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

/** The hub's forced arming, switched on among the system options, is saved on the hub and shown on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SystemOptionActivityTest {
    /**
     * This is the ISAPI path of the system management settings. Its capabilities path is this path
     * plus /capabilities. The test reads the stored body back from the same key after the tap.
     */
    private static final String MANAGE = "/ISAPI/SecurityCP/Configuration/systemManage";

    private CloudServer cloud;
    /**
     * The device is kept in a field so the test can read what was written to its ISAPI map after
     * the tap.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024680", "ABCDEF", 1);
        hub.isapi.put(MANAGE, "{\"Manage\":{\"mandatoryArmEnabled\":false}}");
        hub.isapi.put(MANAGE + "/capabilities", "{\"ManageCap\":{\"mandatoryArmEnabled\":{\"@opt\":[true,false]}}}");
        // The other paths the page uses hold only empty JSON objects, so forced arming is the one
        // option given values.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/deviceTime", "{}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/exDevice/capabilities", "{}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/exDevice", "{}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024680");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void forcedArmingSwitchedOnIsSavedOnTheHub() throws Exception {
        SystemOptionActivity options = Robolectric.buildActivity(SystemOptionActivity.class).setup().get();
        // Laying out the content gives the views real positions, so the title bar's top can be
        // checked as 0, the very top of the page.
        OnScreen.layOut(options.findViewById(android.R.id.content));
        assertEquals(0, options.findViewById(R.id.title_bar).getTop());
        // the option as the hub keeps it: off
        waitFor(() -> options.findViewById(R.id.mandatoryArmEnabledLl) != null
                && options.findViewById(R.id.mandatoryArmEnabledLl).getVisibility() == View.VISIBLE
                && icon(options) == R.drawable.autologin_off);

        // The tap on the switch image is what should send the new value to the hub.
        options.findViewById(R.id.mandatoryArmEnabledIv).performClick();

        // There are two separate waits: first the hub's stored JSON must hold true, then the icon
        // must read on.
        waitFor(() -> hub.isapi.get(MANAGE).contains("\"mandatoryArmEnabled\":true"));
        waitFor(() -> icon(options) == R.drawable.autologin_on);
    }

    private static int icon(SystemOptionActivity options) {
        ImageView view = options.findViewById(R.id.mandatoryArmEnabledIv);
        // getCreatedFromResId is Robolectric's record of the resource the drawable was loaded
        // from, and it is compared with autologin_off and autologin_on.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
