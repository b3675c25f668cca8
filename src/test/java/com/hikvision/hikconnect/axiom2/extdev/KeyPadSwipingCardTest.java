/*
 * Checks that switching on card swiping for a keypad is written to the hub and shown on. setUp
 * seeds one keypad with swiping off, and capabilities that offer only swiping, so the page has no
 * buzzer to show. The test waits until the page reflects those capabilities, taps the swiping
 * switch, and then waits for the hub's JSON and the switch state.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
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

/** A keypad's card swiping switched on is saved on the hub and shown on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeyPadSwipingCardTest {
    private static final String KEYPADS = "/ISAPI/SecurityCP/Configuration/keypad";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q46813581", "ABCDEF", 1);
        // Swiping starts off, so the click has a change to make.
        hub.isapi.put(KEYPADS, "{\"List\":[{\"Keypad\":{\"id\":1,\"name\":\"Hall keypad\",\"seq\":\"K100\",\"swipingCardEnabled\":false}}]}");
        // Only swipingCardEnabled is offered; because there is no buzzer capability, the buzzer
        // row is expected to be hidden.
        hub.isapi.put(KEYPADS + "/capabilities", "{\"KeypadCap\":{\"swipingCardEnabled\":\"true,false\"}}");
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q46813581");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void cardSwipingSwitchedOnIsSavedOnTheHub() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        KeyPadSettingActivity.Companion.start(1, home, null, "Hall keypad", "K100", 1, -1);
        KeyPadSettingActivity setting = Robolectric.buildActivity(KeyPadSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        SwitchItemLayout swiping = setting.findViewById(R.id.swiping_card_item);
        // the keypad as the hub keeps it is shown (rows the hub does not offer, as the buzzer, go)
        View buzzer = setting.findViewById(R.id.keypad_buzzer_item);
        // Waiting for the buzzer row to be GONE as well as the swiping row to show means the page
        // has applied the hub's capabilities, not just its defaults.
        waitFor(() -> buzzer.getVisibility() == View.GONE && swiping.getVisibility() == View.VISIBLE && !swiping.getIsSwitchOn());

        // Clicks the switch image, as a user would.
        swiping.findViewById(R.id.iv_switch).performClick();

        // The hub's stored keypad JSON must now hold swipingCardEnabled true.
        waitFor(() -> hub.isapi.get(KEYPADS).contains("\"swipingCardEnabled\":true"));
        // The page's switch then shows on.
        waitFor(swiping::getIsSwitchOn);
    }
}
