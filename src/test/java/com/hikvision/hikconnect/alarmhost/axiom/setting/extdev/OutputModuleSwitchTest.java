/*
 * Walks from the hub's main screen to an output module's settings page and switches a relay output
 * off. A CloudServer serves one hub whose only peripheral is an output module. setUp seeds the
 * status, module, output and capability resources. The test opens the peripheral list, taps the
 * first device, replays the started intent, and waits for the output row's switch to show on.
 * After the click it waits until the hub's stored output status reads "off" and the switch shows
 * the off art.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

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
 * A first-generation hub's output module page, opened from the module among the hub's peripherals:
 * its manually switched output shows the state the hub reports, and its switch turns it off on the hub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class OutputModuleSwitchTest {
    /**
     * Path of the output list. It is seeded with one output, and outputState() reads that output's
     * status back.
     */
    private static final String OUTPUTS = "/ISAPI/SecurityCP/Configuration/outputs";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q44556678", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        hub.supportExt = "{\"249\":\"1\"}"; // searches its lists page by page
        DeviceManager.getDevice("Q44556678").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"OutputModList\":[{\"OutputMod\":{\"id\":1,\"name\":\"Garage module\",\"seq\":\"M5566778\",\"status\":\"online\",\"signal\":70}}]}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules", "{\"List\":[{\"OutputModule\":{\"id\":1,\"seq\":\"M5566778\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules/capabilities", "{\"OutputModuleCap\":{}}");
        // The output names outputModuleNo 1, matching the module's id. Its linkage is manualCtrl,
        // and its status starts "on", so the switch first shows the on art.
        hub.isapi.put(OUTPUTS, "{\"List\":[{\"Output\":{\"id\":3,\"name\":\"Gate relay\",\"related\":true,\"outputModuleNo\":1,"
                + "\"linkage\":\"manualCtrl\",\"status\":\"on\"}}]}");
        // The capability offers alarm and manualCtrl as a comma string inside @opt.
        hub.isapi.put(OUTPUTS + "/capabilities", "{\"OutputCap\":{\"linkage\":{\"@opt\":\"alarm,manualCtrl\"}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q44556678");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theOutputShowsItsStateAndIsSwitchedOffOnTheHub() throws Exception {
        AxiomMainNewActivity main = Robolectric.buildActivity(AxiomMainNewActivity.class).setup().get();
        RecyclerView pages = main.findViewById(R.id.rv_content);
        // The main screen fills its pages asynchronously, so the test polls until the first page
        // exists before tapping its wireless device entry.
        waitFor(() -> pages.getChildCount() > 0);
        pages.getChildAt(0).findViewById(R.id.tv_wireless_device).performClick();
        waitFor(() -> {
            View page = pages.getChildAt(0);
            // The first page is looked up again on each poll, because it may not exist yet or may
            // be replaced.
            RecyclerView devices = page == null ? null : page.findViewById(R.id.rv_device);
            return devices != null && devices.getVisibility() == View.VISIBLE && devices.getAdapter() != null
                    && devices.getAdapter().getItemCount() > 0;
        });
        // the list sits in a frame the test's window gives no height: lay it out to reach its rows
        RecyclerView devices = pages.getChildAt(0).findViewById(R.id.rv_device);
        layOut(devices);
        // Robolectric records the started activity instead of opening it, so the intent is
        // captured and checked to target the settings page.
        devices.getChildAt(0).performClick();
        Intent module = shadowOf(main).getNextStartedActivity();
        assertEquals(ExtDeviceSettingActivity.class.getName(), module.getComponent().getClassName());

        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class, module).setup().get();
        ListView outputs = setting.findViewById(R.id.list_view);
        // switchOf builds a new row on every call, so each poll sees the adapter's current data.
        waitFor(() -> outputs.getAdapter() != null && outputs.getAdapter().getCount() > 0
                && switchOf(outputs).getVisibility() == View.VISIBLE
                && shadowOf(switchOf(outputs).getDrawable()).getCreatedFromResId() == R.drawable.autologin_on);
        switchOf(outputs).performClick();

        // Both the hub's stored status and the switch art must change, so the page has to save the
        // change and also redraw the row.
        waitFor(() -> "off".equals(outputState())
                && shadowOf(switchOf(outputs).getDrawable()).getCreatedFromResId() == R.drawable.autologin_off);
    }

    /**
     * Asks the adapter for position 0 with no convertView, so each call inflates and binds a fresh
     * row. It throws if the adapter has no rows.
     */
    private static ImageView switchOf(ListView outputs) {
        return outputs.getAdapter().getView(0, null, outputs).findViewById(R.id.iv_switch);
    }

    /**
     * Reads the status of the first stored output, which starts "on" and is expected to become
     * "off".
     */
    private String outputState() {
        return JsonParser.parseString(hub.isapi.get(OUTPUTS)).getAsJsonObject().getAsJsonArray("List").get(0)
                .getAsJsonObject().getAsJsonObject("Output").get("status").getAsString();
    }
}
