package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

/**
 * A first-generation hub's unnamed wireless keypad (shown under its type name), opened from the
 * peripherals of the hub's main screen: turning its buzzer on is saved on the hub and shown on the
 * switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeypadBuzzerTest {
    private static final String KEYPADS = "/ISAPI/SecurityCP/Configuration/keypad";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q57685768", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q57685768").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus", "{\"ExDevStatus\":{\"KeypadList\":[{\"Keypad\":{\"id\":1,"
                + "\"seq\":\"K1234567\",\"type\":\"wireless\",\"status\":\"online\",\"signal\":80}}]}}");
        hub.isapi.put(KEYPADS, "{\"List\":[{\"Keypad\":{\"id\":1,\"seq\":\"K1234567\","
                + "\"related\":true,\"subSystem\":[1],\"buzzerEnabled\":false}}]}");
        hub.isapi.put(KEYPADS + "/capabilities", "{\"KeypadCap\":{\"buzzerEnabled\":\"true,false\","
                + "\"subSystem\":{\"min\":1,\"max\":1}}}");
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config", "{\"List\":[]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q57685768");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theKeypadsBuzzerIsTurnedOnOnTheHub() throws Exception {
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        TextView name = setting.findViewById(R.id.device_name);
        ImageView buzzer = setting.findViewById(R.id.iv_switch);
        HubPeripheralPage.waitFor(() -> name != null && "Wireless keypad".contentEquals(name.getText()) && buzzer.getDrawable() != null
                && shadowOf(buzzer.getDrawable()).getCreatedFromResId() == R.drawable.autologin_off);
        buzzer.performClick();

        HubPeripheralPage.waitFor(() -> keypad().get("buzzerEnabled").getAsBoolean()
                && shadowOf(buzzer.getDrawable()).getCreatedFromResId() == R.drawable.autologin_on);
        assertEquals("K1234567", keypad().get("seq").getAsString());
    }

    private JsonObject keypad() {
        return JsonParser.parseString(hub.isapi.get(KEYPADS)).getAsJsonObject().getAsJsonArray("List").get(0)
                .getAsJsonObject().getAsJsonObject("Keypad");
    }

}
