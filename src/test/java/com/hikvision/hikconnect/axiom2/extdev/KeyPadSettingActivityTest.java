/*
 * Checks that a keypad's settings page shows the buzzer as the hub stores it, and that switching
 * the buzzer off saves only that keypad. setUp seeds two keypads, both with the buzzer on, plus
 * capabilities that offer the buzzer and an empty lock list. The test opens the second keypad
 * through Companion.start and confirms the title bar is at the top. It then waits for the buzzer
 * row, checks the row's title, taps the switch, and compares both hub entries afterwards.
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

/** A keypad's settings are read from the hub, and its buzzer switched off there is saved on the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeyPadSettingActivityTest {
    private static final String KEYPADS = "/ISAPI/SecurityCP/Configuration/keypad";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q46813579", "ABCDEF", 1);
        // Two keypads are seeded so the checks can tell which entry a save touched; the id, name
        // and seq order here is the order the later contains() strings expect.
        hub.isapi.put(KEYPADS, "{\"List\":[{\"Keypad\":{\"id\":1,\"name\":\"Hall keypad\",\"seq\":\"K100\",\"buzzerEnabled\":true}},"
                + "{\"Keypad\":{\"id\":2,\"name\":\"Back keypad\",\"seq\":\"K200\",\"buzzerEnabled\":true}}]}");
        // Offering the buzzer as "true,false" is what lets the buzzer row appear.
        hub.isapi.put(KEYPADS + "/capabilities", "{\"KeypadCap\":{\"buzzerEnabled\":\"true,false\"}}");
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q46813579");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theKeypadsBuzzerSwitchedOffIsSavedOnTheHub() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens keypad 2, the second entry, so a save that touched the first one would show up in
        // the checks.
        KeyPadSettingActivity.Companion.start(2, home, null, "Back keypad", "K200", 1, -1);
        KeyPadSettingActivity setting = Robolectric.buildActivity(KeyPadSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        OnScreen.layOut(setting.findViewById(android.R.id.content));
        // After layout the title bar's top must be 0, so nothing is laid out above it.
        assertEquals(0, setting.findViewById(R.id.title_bar).getTop());
        SwitchItemLayout buzzer = setting.findViewById(R.id.keypad_buzzer_item);
        // the keypad as the hub keeps it: its buzzer is on
        waitFor(() -> buzzer.getVisibility() == View.VISIBLE && buzzer.getIsSwitchOn());
        // the row says what it switches
        assertEquals(setting.getString(R.string.axdev_keypad_buzzer), ((TextView) buzzer.findViewById(R.id.tv_title)).getText().toString());

        // Clicks the switch image, as a user would.
        buzzer.findViewById(R.id.iv_switch).performClick();

        // The second entry must now read buzzerEnabled false, with its id, name and seq unchanged
        // and still in the seeded order.
        waitFor(() -> hub.isapi.get(KEYPADS).contains("\"id\":2,\"name\":\"Back keypad\",\"seq\":\"K200\",\"buzzerEnabled\":false"));
        // The first keypad keeps buzzerEnabled true, so saving one keypad leaves the other as it
        // was.
        assertTrue(hub.isapi.get(KEYPADS).contains("\"id\":1,\"name\":\"Hall keypad\",\"seq\":\"K100\",\"buzzerEnabled\":true"));
        // The page's switch follows the saved state and turns off.
        waitFor(() -> !buzzer.getIsSwitchOn());
    }
}
