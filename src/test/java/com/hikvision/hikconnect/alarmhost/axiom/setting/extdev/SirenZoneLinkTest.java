package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.view.ZoneListNewActivity;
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
 * A first-generation hub's wired siren linked to zones, opened from the peripherals of the hub's
 * main screen: a zone added on its zone list is saved in the siren's zone linkage on the hub and
 * named on the siren's zone row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SirenZoneLinkTest {
    private static final String SIRENS = "/ISAPI/SecurityCP/Configuration/wirelessSiren";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q46804680", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q46804680").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Hall\",\"signal\":80}},"
                + "{\"Zone\":{\"id\":2,\"name\":\"Porch\",\"signal\":80}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Hall\"}},"
                + "{\"Zone\":{\"id\":2,\"zoneName\":\"Porch\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"SirenList\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"type\":\"wired\",\"status\":\"online\"}}]}}");
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"related\":true,"
                + "\"LinkageList\":[{\"linkage\":\"zone\",\"zoneEvent\":[1]}]}}]}");
        hub.isapi.put(SIRENS + "/capabilities", "{\"SirenCap\":{\"LinkageList\":{\"zoneEvent\":{\"size\":2}}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q46804680");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aZoneAddedOnTheSirensZoneListIsLinkedAtTheHub() throws Exception {
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        TextView zones = setting.findViewById(R.id.zoneZoneTv);
        HubPeripheralPage.waitFor(() -> zones != null && "Hall".contentEquals(zones.getText()));

        setting.findViewById(R.id.zoneZoneLl).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(ZoneListNewActivity.class.getName(), pick.intent.getComponent().getClassName());
        ZoneListNewActivity list = Robolectric.buildActivity(ZoneListNewActivity.class, pick.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_zone);
        // rows: select all, Hall (checked), Porch
        assertEquals(3, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder porch = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(porch, 2);
        porch.itemView.performClick();
        ViewGroup right = list.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        right.getChildAt(right.getChildCount() - 1).performClick();
        assertTrue(list.isFinishing());

        shadowOf(setting).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        HubPeripheralPage.waitFor(() -> siren().getAsJsonArray("LinkageList").get(0).getAsJsonObject()
                .getAsJsonArray("zoneEvent").size() == 2);
        assertEquals("[1,2]", siren().getAsJsonArray("LinkageList").get(0).getAsJsonObject()
                .getAsJsonArray("zoneEvent").toString());
        HubPeripheralPage.waitFor(() -> "Hall,Porch".contentEquals(zones.getText()));
    }

    private JsonObject siren() {
        return JsonParser.parseString(hub.isapi.get(SIRENS)).getAsJsonObject().getAsJsonArray("List").get(0)
                .getAsJsonObject().getAsJsonObject("Siren");
    }

}
