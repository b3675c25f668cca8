package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;
import android.widget.TextView;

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

/** A wireless keypad's settings page, opened from the hub's peripherals, names its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeypadSettingWordsTest {
    private static final String KEYPADS = "/ISAPI/SecurityCP/Configuration/keypad";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q57685769", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q57685769").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus", "{\"ExDevStatus\":{\"KeypadList\":[{\"Keypad\":{\"id\":1,"
                + "\"seq\":\"K1234567\",\"type\":\"wireless\",\"status\":\"online\",\"signal\":80}}]}}");
        hub.isapi.put(KEYPADS, "{\"List\":[{\"Keypad\":{\"id\":1,\"seq\":\"K1234567\","
                + "\"related\":true,\"subSystem\":[1],\"buzzerEnabled\":false,\"tamperEnabled\":true}}]}");
        hub.isapi.put(KEYPADS + "/capabilities", "{\"KeypadCap\":{\"buzzerEnabled\":\"true,false\","
                + "\"subSystem\":{\"min\":1,\"max\":1}}}");
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config", "{\"List\":[]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q57685769");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theKeypadsRowsShowTheirWords() throws Exception {
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        TextView name = setting.findViewById(R.id.device_name);
        waitFor(() -> name != null && "Wireless keypad".contentEquals(name.getText()));
        View page = setting.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_relate_subsys, "Linked area");
        assertShows(page, R.id.ly_security, "Security setting");
        assertShows(page, R.id.ly_light_time, "Light time");
    }
}
