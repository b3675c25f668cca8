package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.view.eventselect.LinkageEventTypeSelectActivity;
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
 * A first-generation hub's wired siren, opened from the peripherals of the hub's main screen: an
 * event type ticked on its siren type picker is saved in the siren's linkages on the hub and shown
 * on the siren's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SirenLinkageTypeTest {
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
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Hall\",\"signal\":80}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Hall\"}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"SirenList\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"type\":\"wired\",\"status\":\"online\"}}]}}");
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Yard siren\",\"related\":true,\"volume\":5,"
                + "\"LinkageList\":[{\"linkage\":\"zone\",\"zoneEvent\":[1]}]}}]}");
        hub.isapi.put(SIRENS + "/capabilities", "{\"SirenCap\":{\"volume\":{\"@min\":1,\"@max\":10},\"LinkageList\":{\"size\":5,"
                + "\"linkage\":{\"@opt\":\"zone,alarm\"},\"zoneEvent\":{\"size\":2}}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q46804680");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void anEventTypeTickedOnTheSirenTypePickerIsLinkedAtTheHub() throws Exception {
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        View alarmGroup = setting.findViewById(R.id.eventAlarmGl);
        // the volume row needs both the siren and its capabilities
        HubPeripheralPage.waitFor(() -> setting.findViewById(R.id.eventZoneGl).getVisibility() == View.VISIBLE
                && setting.findViewById(R.id.ly_volume).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, alarmGroup.getVisibility());

        setting.findViewById(R.id.ly_siren_type).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(LinkageEventTypeSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        LinkageEventTypeSelectActivity picker = Robolectric.buildActivity(LinkageEventTypeSelectActivity.class, pick.intent)
                .setup().get();
        RecyclerView rows = picker.findViewById(R.id.rv_subsys);
        // rows: zone (ticked), alarm
        assertEquals(2, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder alarm = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(1));
        rows.getAdapter().bindViewHolder(alarm, 1);
        alarm.itemView.performClick();
        ViewGroup right = picker.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        right.getChildAt(right.getChildCount() - 1).performClick();
        assertTrue(picker.isFinishing());

        shadowOf(setting).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        HubPeripheralPage.waitFor(() -> linkages().size() == 2);
        assertEquals("alarm", linkages().get(1).getAsJsonObject().get("linkage").getAsString());
        assertEquals("[1]", linkages().get(1).getAsJsonObject().getAsJsonArray("subSystem").toString());
        HubPeripheralPage.waitFor(() -> alarmGroup.getVisibility() == View.VISIBLE);
    }

    private JsonArray linkages() {
        return JsonParser.parseString(hub.isapi.get(SIRENS)).getAsJsonObject().getAsJsonArray("List").get(0)
                .getAsJsonObject().getAsJsonObject("Siren").getAsJsonArray("LinkageList");
    }
}
