/*
 * Opens a repeater's settings page through HubPeripheralPage.openFirst and changes its offline
 * time. A CloudServer holds one hub whose only peripheral is a repeater with checkTime 2. The test
 * waits for the repeater's name and "2h", checks the row title, taps the row, and hands the hour
 * choice straight to the settings fragment. It then waits until the hub's stored checkTime is 5
 * and the row reads "5h".
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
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
 * A first-generation hub's repeater, opened from the peripherals of the hub's main screen: the
 * offline time picked for it is saved on the hub and shown on its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RepeaterOfflineTimeTest {
    /**
     * Path of the repeater list, seeded here and read back by repeater().
     */
    private static final String REPEATERS = "/ISAPI/SecurityCP/Configuration/repeaters";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24682468", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q24682468").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus", "{\"ExDevStatus\":{\"RepeaterList\":[{\"Repeater\":{\"id\":1,"
                + "\"name\":\"Attic repeater\",\"seq\":\"R7654321\",\"status\":\"online\",\"signal\":60}}]}}");
        // checkTime 2 is what the row first shows as "2h".
        hub.isapi.put(REPEATERS, "{\"List\":[{\"Repeater\":{\"id\":1,\"name\":\"Attic repeater\",\"seq\":\"R7654321\","
                + "\"related\":true,\"checkTime\":2}}]}");
        // The 1..24 range sets the hour choices, so an option index n stands for n + 1 hours.
        hub.isapi.put(REPEATERS + "/capabilities", "{\"RepeaterCap\":{\"checkTime\":{\"min\":1,\"max\":24}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24682468");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRepeatersOfflineTimeIsSavedOnTheHub() throws Exception {
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        TextView name = setting.findViewById(R.id.device_name);
        TextView offline = setting.findViewById(R.id.tv_offline_time);
        // The name and the hour text both come from the hub, so the wait covers both before the
        // row is used.
        HubPeripheralPage.waitFor(() -> name != null && "Attic repeater".contentEquals(name.getText()) && "2h".contentEquals(offline.getText()));
        // The row's title is taken as its first child, so this check depends on the layout putting
        // the title first.
        TextView title = (TextView) ((ViewGroup) setting.findViewById(R.id.ly_offline_time)).getChildAt(0);
        assertEquals(setting.getString(R.string.offline_time), title.getText().toString());
        // The tap opens the hour picker. The test then calls the fragment's onOptionsSelect
        // directly with the picker's indexes and a null view, instead of turning the picker's
        // wheels.
        setting.findViewById(R.id.ly_offline_time).performClick();
        // the hour picker's choice: 5h, the fifth of 1h..24h
        ((ExtDeviceSettingFragment) setting.getSupportFragmentManager().findFragmentById(R.id.container))
                .onOptionsSelect(4, 0, 0, null);

        // Both the stored checkTime and the row text must reach 5, so the page must save the value
        // and also refresh its row.
        HubPeripheralPage.waitFor(() -> repeater().get("checkTime").getAsInt() == 5 && "5h".contentEquals(offline.getText()));
        // The saved entry still carries its seq value R7654321.
        assertEquals("R7654321", repeater().get("seq").getAsString());
    }

    /**
     * Parses the stored list on each call and returns its first repeater. It throws if the list is
     * empty.
     */
    private JsonObject repeater() {
        return JsonParser.parseString(hub.isapi.get(REPEATERS)).getAsJsonObject().getAsJsonArray("List").get(0)
                .getAsJsonObject().getAsJsonObject("Repeater");
    }

}
