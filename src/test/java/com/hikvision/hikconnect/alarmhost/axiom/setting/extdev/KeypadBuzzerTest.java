/*
 * Drives a wireless keypad's settings page against a CloudServer that holds one hub with one
 * keypad. The tests check what the page shows and what it writes back into the hub's ISAPI map.
 * setUp registers the hub, seeds the subsystem, zone and peripheral status resources, makes the
 * hub current, and clears three caches that outlive a single test in this JVM. Each test then
 * seeds the keypad list, its capabilities and the module lock configuration before
 * HubPeripheralPage.openFirst opens the page. Saved values are read back through keypad().
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIFactory;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

import java.lang.reflect.Field;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A first-generation hub's unnamed wireless keypad (shown under its type name), opened from the peripherals of the
 * hub's main screen: turning its buzzer on is saved on the hub and shown on the switch; its switches, its light time
 * and security rows and the pages they open name their rows (the try count in use shows its tick), and a locked
 * keypad's security row shows its lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeypadBuzzerTest {
    /**
     * Path of the keypad list on the hub. Tests seed it, and keypad() reads back what the page
     * saved there; its capabilities sit under this path plus "/capabilities".
     */
    private static final String KEYPADS = "/ISAPI/SecurityCP/Configuration/keypad";

    /**
     * Started in setUp and closed in tearDown, so each test gets its own server and hub state.
     */
    private CloudServer cloud;
    /**
     * The one hub the tests configure. Its isapi map answers the page's requests and also receives
     * the page's writes.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // This serial is also made current and used for the capability reset below, so all of them
        // must match.
        hub = cloud.state.addDevice(ann, "Q57685768", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q57685768").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        // This status list holds the only peripheral, so openFirst reaches this keypad. The entry
        // has no name, which is why the tests wait for the type name.
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus", "{\"ExDevStatus\":{\"KeypadList\":[{\"Keypad\":{\"id\":1,"
                + "\"seq\":\"K1234567\",\"type\":\"wireless\",\"status\":\"online\",\"signal\":80}}]}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q57685768");
        // each test reaches the hub through ISAPIHelper: give it this test's stand-in, whichever test ran first
        IsapiHelperClients.renew();
        // and the keypad capabilities one test got are kept for the JVM: the others ask the hub again
        CapabilityManager.getInstance().setKeypadCap("Q57685768", null);
        // and the hub transports ISAPIFactory built for the first test's stand-in (the keypad's lock state): built anew
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            // Both static transport fields are set to null by reflection, so ISAPIFactory builds
            // them again for this test's server. A renamed field would throw NoSuchFieldException
            // and fail setUp.
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // Closing the server after each test lets the next setUp start a fresh one.
        cloud.close();
    }

    @Test
    public void theKeypadsBuzzerIsTurnedOnOnTheHub() throws Exception {
        // buzzerEnabled starts false, so the switch first shows the off drawable and the test can
        // pass only if the click flips the value to true.
        hub.isapi.put(KEYPADS, "{\"List\":[{\"Keypad\":{\"id\":1,\"seq\":\"K1234567\","
                + "\"related\":true,\"subSystem\":[1],\"buzzerEnabled\":false}}]}");
        hub.isapi.put(KEYPADS + "/capabilities", "{\"KeypadCap\":{\"buzzerEnabled\":\"true,false\","
                + "\"subSystem\":{\"min\":1,\"max\":1}}}");
        // An empty lock list gives the keypad no lock entry; this test needs only the buzzer.
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config", "{\"List\":[]}");
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        TextView name = setting.findViewById(R.id.device_name);
        ImageView buzzer = setting.findViewById(R.id.iv_switch);
        // The page fills in after its requests return, so the wait covers both the loaded name and
        // the switch art. Comparing the drawable's source resource tells the off art from the on
        // art.
        HubPeripheralPage.waitFor(() -> name != null && "Wireless keypad".contentEquals(name.getText()) && buzzer.getDrawable() != null
                && shadowOf(buzzer.getDrawable()).getCreatedFromResId() == R.drawable.autologin_off);
        buzzer.performClick();

        // Both conditions must hold: the hub's stored keypad has buzzerEnabled true, and the
        // switch shows the on art. A page that only changed its icon without saving would fail
        // here.
        HubPeripheralPage.waitFor(() -> keypad().get("buzzerEnabled").getAsBoolean()
                && shadowOf(buzzer.getDrawable()).getCreatedFromResId() == R.drawable.autologin_on);
        // The saved keypad still carries its seq value K1234567.
        assertEquals("K1234567", keypad().get("seq").getAsString());
    }

    @Test
    public void theLightTimeAndSecurityRowsShowTheirWords() throws Exception {
        hub.isapi.put(KEYPADS, "{\"List\":[{\"Keypad\":{\"id\":1,\"seq\":\"K1234567\","
                + "\"related\":true,\"subSystem\":[1],\"buzzerEnabled\":false}}]}");
        hub.isapi.put(KEYPADS + "/capabilities", "{\"KeypadCap\":{\"buzzerEnabled\":\"true,false\","
                + "\"subSystem\":{\"min\":1,\"max\":1}}}");
        // An unlocked lock entry with 5 tries and a lock time of 60. It is passed on to the
        // security page opened below, where the try count of 5 is expected to be ticked.
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config", "{\"List\":[{\"ModuleLock\":{\"id\":1,\"type\":\"keypad\","
                + "\"status\":\"unlock\",\"maxTryTimes\":5,\"lockedTime\":60}}]}");
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        TextView name = setting.findViewById(R.id.device_name);
        // Waiting for the security row means the lock configuration has reached the page before
        // any row is checked.
        HubPeripheralPage.waitFor(() -> name != null && "Wireless keypad".contentEquals(name.getText())
                && setting.findViewById(R.id.ly_security).getVisibility() == View.VISIBLE);
        View rows = setting.findViewById(android.R.id.content);
        assertShows(rows, R.id.ly_relate_subsys, "Linked area");
        assertShows(rows, R.id.ly_security, "Security setting");
        assertShows(rows, R.id.ly_light_time, "Light time");

        setting.findViewById(R.id.ly_light_time).performClick();
        // Robolectric does not launch started activities, so the intent the row started for a
        // result is built into a new activity by hand.
        KeypadTimeSettingActivity light = Robolectric.buildActivity(KeypadTimeSettingActivity.class,
                shadowOf(setting).getNextStartedActivityForResult().intent).setup().get();
        layOut(light.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, light.findViewById(R.id.title_bar).getTop());
        View page = light.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_start_time, "Start time");
        assertShows(page, R.id.ly_end_time, "End time");

        setting.findViewById(R.id.ly_security).performClick();
        // The intent is kept because the locked case below reuses it after changing the lock it
        // carries.
        Intent opened = shadowOf(setting).getNextStartedActivityForResult().intent;
        ModuleSecurityActivity security = Robolectric.buildActivity(ModuleSecurityActivity.class, opened).setup().get();
        layOut(security.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, security.findViewById(R.id.title_bar).getTop());
        page = security.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_lock_time, security.getString(R.string.lock_time));
        assertShows(page, R.id.ly_try_count, security.getString(R.string.max_try_count));
        security.findViewById(R.id.ly_try_count).performClick();
        // Tapping the try count row opens a dialog. Its decor view is searched for the cancel
        // button and the list rows.
        View tryCounts = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertShows(tryCounts, R.id.btn_cancel, security.getString(R.string.hc_public_cancel));
        // the keypad's try count of 5 is ticked, and the tick shows
        View five = ((ListView) tryCounts.findViewById(R.id.listView)).getChildAt(2);
        assertShows(five, R.id.iv_check, "5");
        assertTrue(five.findViewById(R.id.iv_check).isSelected());

        // a keypad the hub has locked after wrong passwords
        ((ModuleLockResp.ModuleLock) opened.getSerializableExtra("key_module_lock")).setStatus("lock");
        // The status is set on the lock read from the intent, and that same intent then builds a
        // second page, which must show the unlock row.
        ModuleSecurityActivity locked = Robolectric.buildActivity(ModuleSecurityActivity.class, opened).setup().get();
        assertShows(locked.findViewById(android.R.id.content), R.id.ly_unlock, locked.getString(R.string.ax2_unlock));
    }

    @Test
    public void theSwitchesStandInTheirNamedRows() throws Exception {
        // All three extra switches are seeded. The voice prompt capability uses an @opt array
        // while the other switches use a comma string, so the page receives both capability
        // shapes.
        hub.isapi.put(KEYPADS, "{\"List\":[{\"Keypad\":{\"id\":1,\"seq\":\"K1234567\",\"related\":true,\"subSystem\":[1],"
                + "\"buzzerEnabled\":false,\"swipingCardEnabled\":true,\"armByKeyEnabled\":false,\"alarmVoicePromptEnabled\":true}}]}");
        hub.isapi.put(KEYPADS + "/capabilities", "{\"KeypadCap\":{\"buzzerEnabled\":\"true,false\",\"swipingCardEnabled\":\"true,false\","
                + "\"armByKeyEnabled\":\"true,false\",\"alarmVoicePromptEnabled\":{\"@opt\":[true,false]},\"subSystem\":{\"min\":1,\"max\":1}}}");
        // The "lock" status here is what the security notice checks at the end of the test rely
        // on.
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config", "{\"List\":[{\"ModuleLock\":{\"id\":1,\"type\":\"keypad\","
                + "\"status\":\"lock\",\"maxTryTimes\":5,\"lockedTime\":60}}]}");
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        // Waiting for the voice prompt row means the capabilities have reached the page before any
        // row is checked.
        HubPeripheralPage.waitFor(() -> setting.findViewById(R.id.alarmVoicePromptGl).getVisibility() == View.VISIBLE);
        View rows = setting.findViewById(android.R.id.content);
        assertShows(rows, R.id.iv_switch, setting.getString(R.string.w30u_buzzer));
        assertShows(rows, R.id.iv_card_func, setting.getString(R.string.axdev_card_swiping));
        assertShows(rows, R.id.iv_arm_disarm_switch, setting.getString(R.string.axdev_arm_by_key));
        assertShows(rows, R.id.alarmVoicePromptIv, setting.getString(R.string.axdev_alarm_voice_prompt));
        assertShows(rows, R.id.alarmVoicePromptTipTv, setting.getString(R.string.w30u_alarm_voice_prompt_tip));
        // the hub has locked the keypad after wrong passwords: its security row shows the lock
        assertShows(rows, R.id.iv_security_notice, setting.getString(R.string.security_setting));
        // The notice must hold a drawable, not only stand in the named row.
        assertNotNull(((ImageView) setting.findViewById(R.id.iv_security_notice)).getDrawable());
    }

    /**
     * Parses the stored list on every call, so it reflects the page's latest write. It throws if
     * the list is empty or missing.
     */
    private JsonObject keypad() {
        return JsonParser.parseString(hub.isapi.get(KEYPADS)).getAsJsonObject().getAsJsonArray("List").get(0)
                .getAsJsonObject().getAsJsonObject("Keypad");
    }
}
