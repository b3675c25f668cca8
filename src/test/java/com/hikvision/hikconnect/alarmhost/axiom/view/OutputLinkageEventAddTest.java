/*
 * Drives a hub's output screens through the UI and checks that picking manual control on the
 * add-linkage sheet is written back to the hub. setUp starts a local cloud server, adds one hub
 * under the signed-in test account and seeds each ISAPI path with canned JSON before any activity
 * is built. The test then walks the screens in order: main screen, wireless devices, output
 * module, the module's output, and the add-linkage sheet. At each step it builds the next activity
 * from the intent the previous one started. linkages reads what the app saved, and tearDown closes
 * the server after each test.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity;
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.ExtDeviceSettingActivity;
import com.hikvision.hikconnect.alarmhost.axiom.view.eventselect.OutputSettingNewActivity;
import com.hikvision.hikconnect.axiom2.http.bean.constant.LinkageType;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

import java.util.ArrayList;
import java.util.List;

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
 * An output of a first-generation hub whose capability lists linkage events, opened from its
 * output module among the hub's peripherals: the event type picked on the add-linkage sheet is the
 * one linked on the hub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class OutputLinkageEventAddTest {
    /**
     * One path serves two jobs: setUp seeds the output here, and linkages reads the same path back
     * to see what the app saved.
     */
    private static final String OUTPUTS = "/ISAPI/SecurityCP/Configuration/outputs";

    private CloudServer cloud;
    /**
     * Kept as a field so that linkages can read the hub's stored answers after the UI has saved.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The serial added here must match the one at 66 and 80, or the screens would look up a
        // device the server does not hold.
        hub = cloud.state.addDevice(ann, "Q44556677", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q44556677").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"OutputModList\":[{\"OutputMod\":{\"id\":1,\"name\":\"Garage module\",\"seq\":\"M5566778\",\"status\":\"online\",\"signal\":70}}]}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules", "{\"List\":[{\"OutputModule\":{\"id\":1,\"seq\":\"M5566778\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules/capabilities", "{\"OutputModuleCap\":{}}");
        // Output 3 on module 1 starts with a single alarm linkage, so manual control and arming
        // are both absent before the test.
        hub.isapi.put(OUTPUTS, "{\"List\":[{\"Output\":{\"id\":3,\"name\":\"Gate relay\",\"related\":true,\"outputModuleNo\":1,"
                + "\"duration\":60,\"durationConstOutputEnable\":false,"
                + "\"LinkageList\":[{\"linkage\":\"alarm\",\"subSystem\":[1],\"alarmMinorType\":[\"zoneAlarmTamper\"]}]}}]}");
        // The capability offers only alarm and manualCtrl in its LinkageList, so manual control is
        // a choice the sheet can show and arming is not.
        hub.isapi.put(OUTPUTS + "/capabilities", "{\"OutputCap\":{\"LinkageList\":{\"linkage\":{\"@opt\":\"alarm,manualCtrl\"},\"size\":5},"
                + "\"duration\":{\"@min\":1,\"@max\":3600},\"durationConstOutputEnable\":{\"@opt\":\"true,false\"}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q44556677");
    }

    @After
    public void tearDown() {
        // Closing after each test means the next test's setUp starts from an empty server.
        cloud.close();
    }

    @Test
    public void theManualControlPickedOnTheSheetIsLinkedOnTheHub() throws Exception {
        AxiomMainNewActivity main = Robolectric.buildActivity(AxiomMainNewActivity.class).setup().get();
        RecyclerView pages = main.findViewById(R.id.rv_content);
        waitFor(() -> pages.getChildCount() > 0);
        // Opens the wireless-device view on the first page, which is where the output module is
        // listed.
        pages.getChildAt(0).findViewById(R.id.tv_wireless_device).performClick();
        waitFor(() -> {
            View page = pages.getChildAt(0);
            RecyclerView devices = page == null ? null : page.findViewById(R.id.rv_device);
            // The list must be visible and hold at least one row, because row 0 is clicked right
            // after the layout below.
            return devices != null && devices.getVisibility() == View.VISIBLE && devices.getAdapter() != null
                    && devices.getAdapter().getItemCount() > 0;
        });
        // the list sits in a frame the test's window gives no height: lay it out to reach its rows
        RecyclerView devices = pages.getChildAt(0).findViewById(R.id.rv_device);
        layOut(devices);
        // Row 0 is the only output module, the one seeded in exDevStatus.
        devices.getChildAt(0).performClick();
        // Robolectric records a started activity instead of launching it, so the test builds the
        // next screen from the recorded intent.
        Intent module = shadowOf(main).getNextStartedActivity();
        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class, module).setup().get();
        ListView outputs = setting.findViewById(R.id.list_view);
        waitFor(() -> outputs.getAdapter() != null && outputs.getAdapter().getCount() > 0);
        // Position 0 is the module's only output, id 3.
        outputs.performItemClick(null, 0, 0);
        Intent opened = shadowOf(setting).getNextStartedActivity();
        // For this output, whose capability carries a LinkageList, the module page opens
        // OutputSettingNewActivity.
        assertEquals(OutputSettingNewActivity.class.getName(), opened.getComponent().getClassName());

        OutputSettingNewActivity output = Robolectric.buildActivity(OutputSettingNewActivity.class, opened).setup().get();
        layOut(output.findViewById(android.R.id.content));
        // After layout the title bar must sit at y = 0, the top of the content.
        assertEquals("the title bar stands on top", 0, output.findViewById(R.id.title_bar).getTop());
        output.findViewById(R.id.addLinkageEventTypeLl).performClick();
        // The add-linkage click shows the sheet as a dialog, and the test takes the most recent
        // one.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The label comes from the same string resource the sheet uses, so the match does not
        // depend on the locale.
        String manual = output.getString(LinkageType.MANUAL_CTRL.getResId());
        List<TextView> rows = new ArrayList<>();
        collect(sheet.getWindow().getDecorView(), manual, rows);
        // Exactly one match ensures the click below lands on the manual-control option and on
        // nothing else that shares the label.
        assertEquals(1, rows.size());
        rows.get(0).performClick();

        // Waits for both effects: the hub's stored output now lists manualCtrl, and the
        // manual-control group is shown on the page.
        waitFor(() -> linkages().contains(LinkageType.MANUAL_CTRL.getValue())
                && output.findViewById(R.id.eventManualCtrlGl).getVisibility() == View.VISIBLE);
        // Adding manual control must not bring in an arming linkage.
        assertFalse(linkages().contains(LinkageType.ARMING.getValue()));
    }

    /**
     * Walks the view tree depth first and adds every TextView whose text equals the label.
     * contentEquals compares the characters of any CharSequence, including styled text.
     */
    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /**
     * Parses the stored JSON afresh on each call, so each waitFor poll sees the latest save. It
     * reads only the first output and fails if List is empty or LinkageList is missing.
     */
    private List<String> linkages() {
        JsonArray list = JsonParser.parseString(hub.isapi.get(OUTPUTS)).getAsJsonObject().getAsJsonArray("List").get(0)
                .getAsJsonObject().getAsJsonObject("Output").getAsJsonArray("LinkageList");
        List<String> types = new ArrayList<>();
        for (JsonElement e : list) {
            types.add(e.getAsJsonObject().get("linkage").getAsString());
        }
        return types;
    }
}
