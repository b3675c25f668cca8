package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A keypad's buzzer, card swiping, arm-by-key and voice prompt switches stand in their named rows, the prompt with its tip, and a locked keypad's security row shows its lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeypadSwitchRowsTest {
    private static final String KEYPADS = "/ISAPI/SecurityCP/Configuration/keypad";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q57685779", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q57685779").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus", "{\"ExDevStatus\":{\"KeypadList\":[{\"Keypad\":{\"id\":1,"
                + "\"seq\":\"K1234567\",\"type\":\"wireless\",\"status\":\"online\",\"signal\":80}}]}}");
        hub.isapi.put(KEYPADS, "{\"List\":[{\"Keypad\":{\"id\":1,\"seq\":\"K1234567\",\"related\":true,\"subSystem\":[1],"
                + "\"buzzerEnabled\":false,\"swipingCardEnabled\":true,\"armByKeyEnabled\":false,\"alarmVoicePromptEnabled\":true}}]}");
        hub.isapi.put(KEYPADS + "/capabilities", "{\"KeypadCap\":{\"buzzerEnabled\":\"true,false\",\"swipingCardEnabled\":\"true,false\","
                + "\"armByKeyEnabled\":\"true,false\",\"alarmVoicePromptEnabled\":{\"@opt\":[true,false]},\"subSystem\":{\"min\":1,\"max\":1}}}");
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config", "{\"List\":[{\"ModuleLock\":{\"id\":1,\"type\":\"keypad\","
                + "\"status\":\"lock\",\"maxTryTimes\":5,\"lockedTime\":60}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q57685779");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSwitchesStandInTheirNamedRows() throws Exception {
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        HubPeripheralPage.waitFor(() -> setting.findViewById(R.id.alarmVoicePromptGl).getVisibility() == View.VISIBLE);
        View rows = setting.findViewById(android.R.id.content);
        assertShows(rows, R.id.iv_switch, setting.getString(R.string.w30u_buzzer));
        assertShows(rows, R.id.iv_card_func, setting.getString(R.string.axdev_card_swiping));
        assertShows(rows, R.id.iv_arm_disarm_switch, setting.getString(R.string.axdev_arm_by_key));
        assertShows(rows, R.id.alarmVoicePromptIv, setting.getString(R.string.axdev_alarm_voice_prompt));
        assertShows(rows, R.id.alarmVoicePromptTipTv, setting.getString(R.string.w30u_alarm_voice_prompt_tip));
        // the hub has locked the keypad after wrong passwords: its security row shows the lock
        assertShows(rows, R.id.iv_security_notice, setting.getString(R.string.security_setting));
        assertNotNull(((ImageView) setting.findViewById(R.id.iv_security_notice)).getDrawable());
    }
}
