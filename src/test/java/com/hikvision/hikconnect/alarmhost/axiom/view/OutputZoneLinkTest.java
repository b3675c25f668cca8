/*
 * Drives a hub's output settings flow against the test's cloud server, whose ISAPI answers are
 * seeded per path in setUp. The test opens the peripheral page and then the one seeded output, and
 * checks that the zone row names the zone in its zoneEvent. It then opens the zone list for a
 * result, picks the second zone and hands the result back by hand, since Robolectric neither
 * starts activities nor delivers results itself. Last, it polls the hub's stored output until it
 * holds the picked zone's id. All of setUp must run before any page is built, because the pages
 * read the seeded paths.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.ExtDeviceSettingActivity;
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.HubPeripheralPage;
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
 * An output of a first-generation hub's wireless output module that follows a zone: the output's
 * zone row opens the hub's zone list, and the zone picked there is linked to the output at the hub
 * and shown on the row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class OutputZoneLinkTest {
    /**
     * Used both to seed the hub's output list and, through output(), to read back what the page
     * wrote there.
     */
    private static final String OUTPUTS = "/ISAPI/SecurityCP/Configuration/outputs";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q44556688", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q44556688").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Hall\",\"signal\":80}},"
                + "{\"Zone\":{\"id\":2,\"name\":\"Porch\",\"signal\":80}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Hall\"}},"
                + "{\"Zone\":{\"id\":2,\"zoneName\":\"Porch\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"OutputModList\":[{\"OutputMod\":{\"id\":1,\"name\":\"Garage module\",\"seq\":\"M5566779\",\"status\":\"online\",\"signal\":70}}]}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules", "{\"List\":[{\"OutputModule\":{\"id\":1,\"seq\":\"M5566779\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/outputModules/capabilities", "{\"OutputModuleCap\":{}}");
        // The only output, id 3 on module 1, is linked to zone events of zone 1, so its row should
        // start as Hall; the capabilities below allow linkage alarm or zone.
        hub.isapi.put(OUTPUTS, "{\"List\":[{\"Output\":{\"id\":3,\"name\":\"Gate relay\",\"related\":true,\"outputModuleNo\":1,"
                + "\"linkage\":\"zone\",\"zoneEvent\":[1],\"duration\":60,\"durationConstOutputEnable\":false}}]}");
        hub.isapi.put(OUTPUTS + "/capabilities", "{\"OutputCap\":{\"linkage\":{\"@opt\":\"alarm,zone\"},"
                + "\"duration\":{\"@min\":1,\"@max\":3600},\"durationConstOutputEnable\":{\"@opt\":\"true,false\"}}}");
        // Points the shared hub data manager at this serial; it is set before any page is built.
        AxiomHubDataManager.getInstance().setDeviceSerial("Q44556688");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theZonePickedOnTheOutputsZoneListIsLinkedAtTheHub() throws Exception {
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        ListView outputs = setting.findViewById(R.id.list_view);
        // The list fills after an asynchronous load, so clicking earlier would find no row.
        HubPeripheralPage.waitFor(() -> outputs.getAdapter() != null && outputs.getAdapter().getCount() > 0);
        outputs.performItemClick(null, 0, 0);
        // Robolectric only records the started intent; the output page is built from it here.
        OutputSettingActivity output = Robolectric.buildActivity(OutputSettingActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        TextView zone = output.findViewById(R.id.tv_zone);
        assertEquals("Hall", zone.getText().toString());

        output.findViewById(R.id.ly_zone).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(output).getNextStartedActivityForResult();
        assertEquals(ZoneListActivity.class.getName(), pick.intent.getComponent().getClassName());
        ZoneListActivity list = Robolectric.buildActivity(ZoneListActivity.class, pick.intent).setup().get();
        layOut(list.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, list.findViewById(R.id.title_bar).getTop());
        RecyclerView rows = list.findViewById(R.id.rv_zone);
        assertEquals(2, rows.getAdapter().getItemCount());
        // A holder is made and bound by hand at position 1, the Porch row, instead of relying on
        // the view's own children.
        RecyclerView.ViewHolder porch = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(porch, 1);
        assertEquals("Porch", ((TextView) porch.itemView.findViewById(R.id.tv_name)).getText().toString());
        // Tapping the row picks Porch and finishes the list; binding again afterwards shows the
        // tick on the picked row.
        porch.itemView.performClick();
        rows.getAdapter().bindViewHolder(porch, 1);
        assertShows(porch.itemView, R.id.iv_checked, "Porch");
        assertTrue(list.isFinishing());

        // The list's result is passed back to the output page explicitly, as Robolectric does not
        // deliver it.
        shadowOf(output).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Porch has id 2, so the stored output must carry zoneEvent [2] once the page has written
        // it; polling covers both the asynchronous write and the row's refresh.
        HubPeripheralPage.waitFor(() -> "[2]".equals(output().getAsJsonArray("zoneEvent").toString()) && "Porch".contentEquals(zone.getText()));
        assertEquals("zone", output().get("linkage").getAsString());
    }

    /**
     * Parses the hub's current stored output list and returns the first Output object, the one the
     * page edits.
     */
    private JsonObject output() {
        return JsonParser.parseString(hub.isapi.get(OUTPUTS)).getAsJsonObject().getAsJsonArray("List").get(0)
                .getAsJsonObject().getAsJsonObject("Output");
    }
}
