/*
 * Checks two saves on an output whose capability has no LinkageList: turning constant output on,
 * and picking alarm subtypes. Both go through OutputSettingActivity. setUp seeds a local cloud
 * server with one hub's ISAPI answers and renews the ISAPI client for this test. The first test
 * walks the screens from the hub's main screen; the second reaches the module page through
 * HubPeripheralPage.openFirst. Each test then polls output(), which parses the hub's stored
 * output, until the saved value appears.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity;
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.ExtDeviceSettingActivity;
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.HubPeripheralPage;
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.OutputSubtypeActivity;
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
import org.robolectric.shadows.ShadowActivity;

/**
 * An output of a first-generation hub's wireless output module, opened from the module among the
 * peripherals of the hub's main screen: turning its constant output on is saved on the hub and
 * shown on the switch, with the duration row hidden; the alarm's event subtypes picked for it are saved on the hub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class OutputSettingSaveTest {
    /**
     * The tests seed the output at this path and read it back here to see what was saved.
     */
    private static final String OUTPUTS = "/ISAPI/SecurityCP/Configuration/outputs";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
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
        // The output starts with an alarm linkage, minorType fire only, and constant output off,
        // so both tests change a value away from its start.
        hub.isapi.put(OUTPUTS, "{\"List\":[{\"Output\":{\"id\":3,\"name\":\"Gate relay\",\"related\":true,\"outputModuleNo\":1,"
                + "\"linkage\":\"alarm\",\"minorType\":[\"fire\"],\"duration\":60,\"durationConstOutputEnable\":false}}]}");
        // The capability offers the subtypes fire and gas, so the subtype list holds an "all" row
        // plus these two.
        hub.isapi.put(OUTPUTS + "/capabilities", "{\"OutputCap\":{\"linkage\":{\"@opt\":\"alarm,manualCtrl\"},"
                + "\"duration\":{\"@min\":1,\"@max\":3600},\"durationConstOutputEnable\":{\"@opt\":\"true,false\"},"
                + "\"minorType\":{\"@opt\":[\"fire\",\"gas\"]}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q44556677");
        // each test reaches the hub through ISAPIHelper: give it this test's stand-in, whichever test ran first
        IsapiHelperClients.renew();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theOutputsConstantOutputIsTurnedOnOnTheHub() throws Exception {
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
        Intent module = shadowOf(main).getNextStartedActivity();
        assertEquals(ExtDeviceSettingActivity.class.getName(), module.getComponent().getClassName());

        ExtDeviceSettingActivity setting = Robolectric.buildActivity(ExtDeviceSettingActivity.class, module).setup().get();
        ListView outputs = setting.findViewById(R.id.list_view);
        waitFor(() -> outputs.getAdapter() != null && outputs.getAdapter().getCount() > 0);
        outputs.performItemClick(null, 0, 0);
        Intent opened = shadowOf(setting).getNextStartedActivity();
        // Without a LinkageList in the capability, the module page opens OutputSettingActivity
        // instead of the newer setting page.
        assertEquals(OutputSettingActivity.class.getName(), opened.getComponent().getClassName());

        OutputSettingActivity output = Robolectric.buildActivity(OutputSettingActivity.class, opened).setup().get();
        layOut(output.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, output.findViewById(R.id.title_bar).getTop());
        ImageView constant = output.findViewById(R.id.itbn_switch);
        // The switch starts on the off drawable, matching durationConstOutputEnable false in the
        // seed.
        assertEquals(R.drawable.autologin_off, shadowOf(constant.getDrawable()).getCreatedFromResId());
        constant.performClick();

        // Waits for both sides: the hub now stores the flag as true, and the switch has swapped to
        // the on drawable.
        waitFor(() -> output().get("durationConstOutputEnable").getAsBoolean()
                && shadowOf(constant.getDrawable()).getCreatedFromResId() == R.drawable.autologin_on);
        // While constant output is on, the duration row is hidden.
        assertEquals(View.GONE, output.findViewById(R.id.ly_time).getVisibility());
        // The saved output still has its name, so turning the switch on did not drop the output's
        // other fields.
        assertEquals("Gate relay", output().get("name").getAsString());
    }

    @Test
    public void theEventSubtypesPickedAreSavedOnTheHub() throws Exception {
        // Reaches the output module's setting page directly, skipping the main-screen walk the
        // first test makes.
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        ListView outputs = setting.findViewById(R.id.list_view);
        waitFor(() -> outputs.getAdapter() != null && outputs.getAdapter().getCount() > 0);
        outputs.performItemClick(null, 0, 0);
        OutputSettingActivity output = Robolectric.buildActivity(OutputSettingActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        output.findViewById(R.id.ly_sub_type).performClick();
        // The subtype page is started for a result; the recorded request is kept so its result can
        // be handed back later.
        ShadowActivity.IntentForResult pick = shadowOf(output).getNextStartedActivityForResult();
        assertEquals(OutputSubtypeActivity.class.getName(), pick.intent.getComponent().getClassName());

        OutputSubtypeActivity subtypes = Robolectric.buildActivity(OutputSubtypeActivity.class, pick.intent).setup().get();
        layOut(subtypes.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, subtypes.findViewById(R.id.title_bar).getTop());
        View page = subtypes.findViewById(android.R.id.content);
        RecyclerView rows = subtypes.findViewById(R.id.rv_list);
        layOut(page);
        assertEquals(3, rows.getChildCount()); // all, fire, gas
        // Row 2 is the gas subtype, which is not picked yet.
        assertShows(rows.getChildAt(2), R.id.iv_checked, subtypes.getString(R.string.type_gas));
        // Picking gas while fire is already picked means every subtype is picked.
        rows.getChildAt(2).performClick();
        // Laid out again so that the rows show their new checked state before they are read.
        layOut(page);
        // Row 0, the "all" row, turns selected once both fire and gas are picked.
        assertTrue(rows.getChildAt(0).findViewById(R.id.iv_checked).isSelected()); // every subtype picked
        ((ViewGroup) subtypes.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
        assertTrue(subtypes.isFinishing());

        // Robolectric does not deliver activity results by itself, so the subtype page's result
        // code and intent are passed to the output page by hand.
        shadowOf(output).receiveResult(pick.intent, shadowOf(subtypes).getResultCode(), shadowOf(subtypes).getResultIntent());
        // The saved minorType is compared as JSON text, so both the values and their order, fire
        // then gas, must match.
        waitFor(() -> "[\"fire\",\"gas\"]".equals(String.valueOf(output().get("minorType"))));
    }

    /**
     * Parses the stored outputs afresh on each call and returns the first Output object, so each
     * poll sees the latest save.
     */
    private JsonObject output() {
        return JsonParser.parseString(hub.isapi.get(OUTPUTS)).getAsJsonObject().getAsJsonArray("List").get(0)
                .getAsJsonObject().getAsJsonObject("Output");
    }
}
