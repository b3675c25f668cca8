/*
 * Checks that switching a keypad's backlight to always on is written to the hub and shown on the
 * page. setUp seeds one keypad whose backlight runs on a single enabled 08:00 to 20:00 segment,
 * capabilities that allow one segment, and an empty lock list. The test starts the settings page
 * the way the app does and waits for the scheduled state. It then taps the switch and waits first
 * for the hub's stored JSON and then for the page to change.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.view.ArrowItemLayout;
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

/** A keypad's backlight switched to always on is saved on the hub (its time segment off) and stays on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeyPadLedSwitchTest {
    private static final String KEYPADS = "/ISAPI/SecurityCP/Configuration/keypad";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q46813580", "ABCDEF", 1);
        // One segment, enabled, from 08:00 to 20:00: the page is expected to read this as a
        // schedule, so the switch starts off and the time row shows "08:00-20:00".
        hub.isapi.put(KEYPADS, "{\"List\":[{\"Keypad\":{\"id\":1,\"name\":\"Hall keypad\",\"seq\":\"K100\",\"SetLEDCFG\":"
                + "{\"TimeCFGList\":[{\"TimeSegment\":{\"id\":1,\"enabled\":true,\"beginTime\":\"08:00\",\"endTime\":\"20:00\"}}]}}}]}");
        // maxSize 1 with an enabled option of "true,false" is the capability the backlight switch
        // and its time row are offered under.
        hub.isapi.put(KEYPADS + "/capabilities", "{\"KeypadCap\":{\"SetLEDCFG\":{\"maxSize\":1,\"TimeSegment\":{\"enabled\":\"true,false\"}}}}");
        // An empty lock list, so no lock row stands in the way of the switch.
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q46813580");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void backlightSwitchedToAlwaysOnIsSavedOnTheHub() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the page through Companion.start from a plain activity, as the app does; the
        // intent it launched is then built into the real activity.
        KeyPadSettingActivity.Companion.start(1, home, null, "Hall keypad", "K100", 1, -1);
        KeyPadSettingActivity setting = Robolectric.buildActivity(KeyPadSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        SwitchItemLayout led = setting.findViewById(R.id.bg_led_item);
        View ledTime = setting.findViewById(R.id.led_time_item);
        // the hub lights the backlight from 08:00 to 20:00: not always on
        waitFor(() -> led.getVisibility() == View.VISIBLE && !led.getIsSwitchOn() && ledTime.getVisibility() == View.VISIBLE
                && "08:00-20:00".equals(((ArrowItemLayout) ledTime).getContent()));

        // Clicks the switch's image view, the part of the row a user taps.
        led.findViewById(R.id.iv_switch).performClick();

        // The hub's stored keypad JSON must now hold "enabled":false, meaning the time segment was
        // turned off rather than removed.
        waitFor(() -> hub.isapi.get(KEYPADS).contains("\"enabled\":false"));
        // After the save the page must show the switch on and hide the time row, because an
        // always-on backlight has no schedule to show.
        waitFor(() -> led.getIsSwitchOn() && ledTime.getVisibility() == View.GONE);
    }
}
