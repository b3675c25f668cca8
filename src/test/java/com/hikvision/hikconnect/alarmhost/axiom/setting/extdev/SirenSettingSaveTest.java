package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A first-generation hub's wireless siren, opened from the peripherals of the hub's main screen:
 * turning its arm/disarm buzzer on is saved on the hub and shown on the switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SirenSettingSaveTest {
    private static final String SIRENS = "/ISAPI/SecurityCP/Configuration/wirelessSiren";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q33445566", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q33445566").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"SirenList\":[{\"Siren\":{\"id\":1,\"name\":\"Hall siren\",\"seq\":\"S1122334\",\"status\":\"online\",\"signal\":80}}]}}");
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Hall siren\",\"seq\":\"S1122334\",\"related\":true,"
                + "\"ArmAndDisarmIndicatorCfg\":{\"buzzerEnabled\":false,\"LEDEnabled\":false}}}]}");
        hub.isapi.put(SIRENS + "/capabilities", "{\"SirenCap\":{\"ArmAndDisarmIndicatorCfg\":{}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q33445566");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSirensBuzzerIsTurnedOnOnTheHub() throws Exception {
        AxiomMainNewActivity main = Robolectric.buildActivity(AxiomMainNewActivity.class).setup().get();
        RecyclerView pages = main.findViewById(R.id.rv_content);
        waitFor(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).findViewById(R.id.tv_wireless_device).performClick();
        waitFor(() -> {
            View page = pages.getChildAt(0);
            RecyclerView devices = page == null ? null : page.findViewById(R.id.rv_device);
            return devices != null && devices.getVisibility() == View.VISIBLE && devices.getAdapter() != null
                    && devices.getAdapter().getItemCount() > 0;
        });
        // the list sits in a frame the test's window gives no height: lay it out to reach its rows
        RecyclerView devices = pages.getChildAt(0).findViewById(R.id.rv_device);
        layOut(devices);
        devices.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ExtDeviceSettingActivity.class.getName(), opened.getComponent().getClassName());

        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class, opened).setup().get();
        TextView name = setting.findViewById(R.id.device_name);
        ImageView buzzer = setting.findViewById(R.id.arm_disarm_buzzer_switch);
        waitFor(() -> name != null && "Hall siren".contentEquals(name.getText())
                && shadowOf(buzzer.getDrawable()).getCreatedFromResId() == R.drawable.autologin_off);
        buzzer.performClick();

        waitFor(() -> siren().getAsJsonObject("ArmAndDisarmIndicatorCfg").get("buzzerEnabled").getAsBoolean()
                && shadowOf(buzzer.getDrawable()).getCreatedFromResId() == R.drawable.autologin_on);
        assertEquals("S1122334", siren().get("seq").getAsString());
    }

    private JsonObject siren() {
        return JsonParser.parseString(hub.isapi.get(SIRENS)).getAsJsonObject().getAsJsonArray("List").get(0)
                .getAsJsonObject().getAsJsonObject("Siren");
    }
}
