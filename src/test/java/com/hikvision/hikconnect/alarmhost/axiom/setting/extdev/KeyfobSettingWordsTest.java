/*
 * Checks that a keyfob's settings page labels its switch, voice prompt, key function, permission
 * and area rows. setUp adds a hub, calls remote() on that serial's device, and seeds a keyfob list
 * and capabilities. The test opens the settings page straight from an intent carrying a keyfob
 * record, without going through the peripheral list. It waits for the area and voice prompt rows
 * to show, then checks each row's words against the app's string resources.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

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

/** A keyfob's settings page: its switch, voice prompt, key function, permission and area rows name themselves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeyfobSettingWordsTest {
    /**
     * Path of the hub's keyfob list; its capabilities sit under the same path with "/capabilities"
     * added.
     */
    private static final String FOBS = "/ISAPI/SecurityCP/Configuration/remoteCtrl";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q57685781", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q57685781").remote();
        // The seeded keyfob is enabled, in area 1, has its voice prompt off and is allowed to arm
        // only.
        hub.isapi.put(FOBS, "{\"List\":[{\"RemoteCtrl\":{\"id\":1,\"name\":\"Fob\",\"seq\":\"F1234567\",\"enabled\":true,"
                + "\"subSystem\":[1],\"alarmVoicePromptEnabled\":false,\"right\":[\"arm\"]}}]}");
        // Options are given as "@opt" lists, and subSystem's min and max of 1 allow exactly one
        // area.
        hub.isapi.put(FOBS + "/capabilities", "{\"RemoteCtrlCap\":{\"enabled\":{\"@opt\":[true,false]},"
                + "\"alarmVoicePromptEnabled\":{\"@opt\":[true,false]},\"subSystem\":{\"@min\":1,\"@max\":1},"
                + "\"right\":{\"@opt\":\"arm,disarm\"},\"func\":{\"@opt\":[\"arm\",\"disarm\"]}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q57685781");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Checks labels against string resources, so no word is hard-coded.
     */
    @Test
    public void theRowsShowTheirWords() throws Exception {
        // the hub's peripheral list opens a keyfob's settings with its record
        RemoteCtrlInfo fob = new Gson().fromJson("{\"id\":1,\"name\":\"Fob\",\"seq\":\"F1234567\"}", RemoteCtrlInfo.class);
        // The record carries only id, name and seq and is converted to the device info the page
        // reads from this extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ExtDeviceSettingActivity.class)
                .putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_INFO", AxiomExtDeviceInfo.copyFromRemoteControl(fob));
        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class, open).setup().get();
        // Both rows must turn visible before any words are checked, so the checks run on the
        // loaded page.
        HubPeripheralPage.waitFor(() -> setting.findViewById(R.id.ly_relate_subsys).getVisibility() == View.VISIBLE
                && setting.findViewById(R.id.alarmVoicePromptLl).getVisibility() == View.VISIBLE);
        View page = setting.findViewById(android.R.id.content);
        assertShows(page, R.id.iv_switch, setting.getString(R.string.enabled));
        assertShows(page, R.id.alarmVoicePromptIv, setting.getString(R.string.axdev_alarm_voice_prompt));
        // The voice prompt row also has a tip text, checked separately from its switch.
        assertShows(page, R.id.alarmVoicePromptTipTv, setting.getString(R.string.w30u_alarm_voice_prompt_tip));
        assertShows(page, R.id.ly_key_function, setting.getString(R.string.function_key_setting));
        assertShows(page, R.id.ly_permission, setting.getString(R.string.w28d_permissions));
        assertShows(page, R.id.ly_relate_subsys, setting.getString(R.string.w28d_linked_area));
    }
}
