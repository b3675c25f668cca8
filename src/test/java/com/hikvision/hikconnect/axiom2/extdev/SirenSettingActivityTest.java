/*
 * Checks that the siren settings page reads the LED setting from the hub and writes it back when
 * toggled. setUp seeds one siren with LEDEnabled true and capabilities offering true and false.
 * The test launches SirenSettingActivity through Companion.start and lays the page out. It waits
 * for the LED row's switch to show on and checks the row's visibility and title. It then clicks
 * the switch image, waits for the switch to show off, and checks that the hub's stored document
 * holds LEDEnabled false.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.view.SwitchItemLayout;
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

/** A siren's settings are read from the hub, and its light switched off there is saved on the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SirenSettingActivityTest {
    /**
     * Base ISAPI path for the siren list and, with "/capabilities", its options.
     */
    private static final String SIRENS = "/ISAPI/SecurityCP/Configuration/wirelessSiren";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q46802468", "ABCDEF", 1);
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"seq\":\"S100\",\"LEDEnabled\":true}}]}");
        // Both values are offered for LEDEnabled, so the row has an off state to switch to.
        hub.isapi.put(SIRENS + "/capabilities", "{\"SirenCap\":{\"LEDEnabled\":{\"@opt\":[true,false]}}}");
        Axiom2DataManager.getInstance().setSerialNo("Q46802468");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSirensLightSwitchedOffIsSavedOnTheHub() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SirenSettingActivity.Companion.start(1, home, null, "Yard siren", "S100", null, 2, -1);
        SirenSettingActivity setting = Robolectric.buildActivity(SirenSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        OnScreen.layOut(setting.findViewById(android.R.id.content));
        // A top of 0 after layOut means the title bar sits at the very top of the content root.
        assertEquals(0, setting.findViewById(R.id.title_bar).getTop());
        SwitchItemLayout light = setting.findViewById(R.id.led_item);
        // the siren as the hub keeps it: its light is on
        waitFor(light::getIsSwitchOn);
        assertEquals(View.VISIBLE, light.getVisibility());
        // The expected title comes from R.string.axdev_led_indicator, not fixed text, so the check
        // follows that resource in whatever locale the test runs.
        assertEquals(setting.getString(R.string.axdev_led_indicator), ((TextView) light.findViewById(R.id.tv_title)).getText().toString());

        // The click goes to the iv_switch image inside the row, not to the row itself.
        light.findViewById(R.id.iv_switch).performClick();

        waitFor(() -> !light.getIsSwitchOn());
        // Checked once rather than waited for, so the hub's document is expected to hold false by
        // the time the switch shows off.
        assertTrue(hub.isapi.get(SIRENS).contains("\"LEDEnabled\":false"));
    }
}
