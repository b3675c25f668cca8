/*
 * Checks the words on a keypad's settings page in two cases. In the first, the keypad is locked
 * and supports signal and find-me tests, and its delete, find-me, signal test, user guide and
 * unlock controls must carry English labels. In the second, the same hub is given arming fields
 * and a backlight capability, and the page must show the arming tips and the backlight switch.
 * setUp seeds a locked keypad with id 2 for both tests. The second test replaces the keypad and
 * capability responses before it opens the page.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A locked keypad's settings name their delete button, test rows, guide and unlock, and its arming switches show their tips and its backlight switch its state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeyPadSettingWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q46813580", "ABCDEF", 1);
        // Keypad id 2 matches both the lock entry and the id passed to Companion.start.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/keypad", "{\"List\":[{\"Keypad\":{\"id\":2,\"name\":\"Back keypad\",\"seq\":\"K200\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/keypad/capabilities", "{\"KeypadCap\":{\"isSupportSignalTest\":true,\"isSupportFindMe\":true}}");
        // A lock entry of type keypad with status lock for id 2 is what brings up the lock row and
        // its unlock control.
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config",
                "{\"List\":[{\"ModuleLock\":{\"id\":2,\"type\":\"keypad\",\"status\":\"lock\",\"maxTryTimes\":5,\"lockedTime\":60}}]}");
        // Uses the same serial as addDevice, so the page reads the hub seeded above.
        Axiom2DataManager.getInstance().setSerialNo("Q46813580");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theControlsShowTheirWords() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes a model string where the other keypad tests pass null; the remaining arguments
        // are the same keypad 2, name and seq as seeded.
        KeyPadSettingActivity.Companion.start(2, home, "DS-PK1-E-WE", "Back keypad", "K200", 1, -1);
        KeyPadSettingActivity setting = Robolectric.buildActivity(KeyPadSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits for both the lock row and the find-me row, since the page fills in from the hub
        // after setup.
        waitFor(() -> setting.findViewById(R.id.rly_lock).getVisibility() == View.VISIBLE
                && setting.findViewById(R.id.findme_test).getVisibility() == View.VISIBLE);
        View page = setting.findViewById(android.R.id.content);
        assertShows(page, R.id.btn_del, "Delete");
        assertShows(page, R.id.findme_test, "Find me");
        assertShows(page, R.id.signal_test, "Signal test");
        assertShows(page, R.id.user_guide, "User guide");
        assertShows(page, R.id.tv_unlock, "Unlock");
    }

    @Test
    public void theArmingTipsAndTheBacklightSwitchShow() throws Exception {
        // Looks up the hub that setUp added and replaces its keypad and capability responses
        // before any page opens, so only this test sees the arming fields.
        CloudState.Device hub = cloud.state.device("Q46813580");
        // Both arming flags are true, so the without-password row should show its "on" wording.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/keypad", "{\"List\":[{\"Keypad\":{\"id\":2,\"name\":\"Back keypad\",\"seq\":\"K200\","
                + "\"armByKeyEnabled\":true,\"armWithoutKeyPasswordEnabled\":true}}]}");
        // The two arming options come in two forms, a "true,false" string and an @opt list, and
        // the test expects a row for each; SetLEDCFG has maxSize 1 but the keypad carries no time
        // list.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/keypad/capabilities", "{\"KeypadCap\":{\"armByKeyEnabled\":\"true,false\","
                + "\"armWithoutKeyPasswordEnabled\":{\"@opt\":[true,false]},\"SetLEDCFG\":{\"maxSize\":1}}}");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        KeyPadSettingActivity.Companion.start(2, home, "DS-PK1-E-WE", "Back keypad", "K200", 1, -1);
        KeyPadSettingActivity setting = Robolectric.buildActivity(KeyPadSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The without-password row is the last to appear, so it is the one waited on before any
        // words are checked.
        waitFor(() -> setting.findViewById(R.id.keypad_withoutpwd).getVisibility() == View.VISIBLE);
        View page = setting.findViewById(android.R.id.content);
        assertShows(page, R.id.tv_function_btn_tip, setting.getString(R.string.w30u_function_key_tip));
        assertShows(page, R.id.tv_keypad_without_pwd, setting.getString(R.string.w30u_keypad_without_password_tip));
        assertShows(page, R.id.tv_without_pwd, setting.getString(R.string.w30u_without_password_on));
        // a keypad that can set its backlight but has no schedule still offers the switch
        ImageView backlight = setting.findViewById(R.id.bg_led_item).findViewById(R.id.iv_switch);
        // isShown needs the switch and all of its parents to be visible, and a non-null drawable
        // means an on or off image was actually set.
        assertTrue(backlight.isShown() && backlight.getDrawable() != null);
    }
}
