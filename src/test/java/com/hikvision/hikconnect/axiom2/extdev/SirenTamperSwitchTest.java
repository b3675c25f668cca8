/*
 * Checks that a siren's tamper alarm switched off is saved on the hub and stays off on the page.
 * setUp seeds one siren with tamperEnabled true and capabilities offering true and false, and
 * selects the hub's serial. The test launches SirenSettingActivity through Companion.start and
 * waits for the tamper row's switch to show on. It then clicks the switch image, waits for the
 * switch to show off, and checks that the hub's stored document holds tamperEnabled false.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.view.SwitchItemLayout;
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

/** A siren's tamper alarm switched off is saved on the hub and stays off on the page (the save never updated the shown state, so the switch sprang back). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SirenTamperSwitchTest {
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
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"seq\":\"S100\",\"tamperEnabled\":true}}]}");
        // Both values are offered for tamperEnabled, so the row can be switched from true to
        // false.
        hub.isapi.put(SIRENS + "/capabilities", "{\"SirenCap\":{\"tamperEnabled\":{\"@opt\":[true,false]}}}");
        Axiom2DataManager.getInstance().setSerialNo("Q46802468");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSirensTamperAlarmSwitchedOffStaysOff() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SirenSettingActivity.Companion.start(1, home, null, "Yard siren", "S100", null, 2, -1);
        SirenSettingActivity setting = Robolectric.buildActivity(SirenSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The tamper setting is found under the id local_alarm_item on this page.
        SwitchItemLayout tamper = setting.findViewById(R.id.local_alarm_item);
        // the siren as the hub keeps it: its tamper alarm is on
        waitFor(tamper::getIsSwitchOn);
        // Checked after the switch shows on, so the row has received the hub's value before it is
        // tested.
        assertEquals(View.VISIBLE, tamper.getVisibility());

        // The click goes to the iv_switch image inside the row, not to the row itself.
        tamper.findViewById(R.id.iv_switch).performClick();

        // Waiting for the switch to show off, rather than reading it once, gives the save time to
        // complete without the switch returning to on.
        waitFor(() -> !tamper.getIsSwitchOn());
        // Read once after the switch shows off, so the hub's document is expected to hold false by
        // then.
        assertTrue(hub.isapi.get(SIRENS).contains("\"tamperEnabled\":false"));
    }
}
