package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp;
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
import org.robolectric.shadows.ShadowDialog;

/** A hub keypad's settings page and the pages it opens, its light time and its security (and its try count sheet), name their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeypadPagesWordsTest {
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
                + "\"related\":true,\"subSystem\":[1],\"buzzerEnabled\":false}}]}");
        hub.isapi.put(KEYPADS + "/capabilities", "{\"KeypadCap\":{\"buzzerEnabled\":\"true,false\","
                + "\"subSystem\":{\"min\":1,\"max\":1}}}");
        hub.isapi.put("/ISAPI/SecurityCP/ModuleLock/config", "{\"List\":[{\"ModuleLock\":{\"id\":1,\"type\":\"keypad\","
                + "\"status\":\"unlock\",\"maxTryTimes\":5,\"lockedTime\":60}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q57685769");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theLightTimeAndSecurityRowsShowTheirWords() throws Exception {
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        TextView name = setting.findViewById(R.id.device_name);
        HubPeripheralPage.waitFor(() -> name != null && "Wireless keypad".contentEquals(name.getText())
                && setting.findViewById(R.id.ly_security).getVisibility() == View.VISIBLE);
        View rows = setting.findViewById(android.R.id.content);
        assertShows(rows, R.id.ly_relate_subsys, "Linked area");
        assertShows(rows, R.id.ly_security, "Security setting");
        assertShows(rows, R.id.ly_light_time, "Light time");

        setting.findViewById(R.id.ly_light_time).performClick();
        KeypadTimeSettingActivity light = Robolectric.buildActivity(KeypadTimeSettingActivity.class,
                shadowOf(setting).getNextStartedActivityForResult().intent).setup().get();
        View page = light.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_start_time, "Start time");
        assertShows(page, R.id.ly_end_time, "End time");

        setting.findViewById(R.id.ly_security).performClick();
        Intent opened = shadowOf(setting).getNextStartedActivityForResult().intent;
        ModuleSecurityActivity security = Robolectric.buildActivity(ModuleSecurityActivity.class, opened).setup().get();
        page = security.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_lock_time, security.getString(R.string.lock_time));
        assertShows(page, R.id.ly_try_count, security.getString(R.string.max_try_count));
        security.findViewById(R.id.ly_try_count).performClick();
        assertShows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_cancel,
                security.getString(R.string.hc_public_cancel));

        // a keypad the hub has locked after wrong passwords
        ((ModuleLockResp.ModuleLock) opened.getSerializableExtra("key_module_lock")).setStatus("lock");
        ModuleSecurityActivity locked = Robolectric.buildActivity(ModuleSecurityActivity.class, opened).setup().get();
        assertShows(locked.findViewById(android.R.id.content), R.id.ly_unlock, locked.getString(R.string.ax2_unlock));
    }
}
