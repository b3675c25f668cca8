package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;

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

/** A siren's volume bar and its arm/disarm buzzer and indicator switches stand in their named rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SirenSwitchRowsTest {
    private static final String SIRENS = "/ISAPI/SecurityCP/Configuration/wirelessSiren";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q46804682", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q46804682").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Hall\",\"signal\":80}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Hall\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"SirenList\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"type\":\"wired\",\"status\":\"online\"}}]}}");
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"related\":true,\"volume\":5,"
                + "\"ArmAndDisarmIndicatorCfg\":{\"buzzerEnabled\":true,\"LEDEnabled\":false}}}]}");
        hub.isapi.put(SIRENS + "/capabilities", "{\"SirenCap\":{\"volume\":{\"@min\":1,\"@max\":10},"
                + "\"ArmAndDisarmIndicatorCfg\":{\"buzzerEnabled\":{\"@opt\":[true,false]},\"LEDEnabled\":{\"@opt\":[true,false]}}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q46804682");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSwitchesStandInTheirNamedRows() throws Exception {
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        waitFor(() -> setting.findViewById(R.id.ly_arm_disarm_led).getVisibility() == View.VISIBLE);
        View page = setting.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_volume, "Volume");
        assertShows(page, R.id.alarm_valume_value, "5");
        assertShows(page, R.id.arm_disarm_buzzer_switch, setting.getString(R.string.arm_disarm_buzzer));
        assertShows(page, R.id.arm_disarm_led_switch, setting.getString(R.string.axdev_arm_disarm_indicator));
    }
}
