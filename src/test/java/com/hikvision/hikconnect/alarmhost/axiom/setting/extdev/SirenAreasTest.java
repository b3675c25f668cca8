package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.add.RelateSirenSubsystemActivity;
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

/** A first-generation hub's wireless siren: the areas ticked on its area picker are linked at the hub and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SirenAreasTest {
    private static final String SIRENS = "/ISAPI/SecurityCP/Configuration/wirelessSiren";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q35791357", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q35791357").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/exDevStatus",
                "{\"ExDevStatus\":{\"SirenList\":[{\"Siren\":{\"id\":1,\"name\":\"Hall siren\",\"seq\":\"S1122334\",\"status\":\"online\",\"signal\":80}}]}}");
        hub.isapi.put(SIRENS, "{\"List\":[{\"Siren\":{\"id\":1,\"name\":\"Hall siren\",\"seq\":\"S1122334\",\"related\":true,"
                + "\"subSystem\":[1],\"LinkageList\":[]}}]}");
        hub.isapi.put(SIRENS + "/capabilities",
                "{\"SirenCap\":{\"subSystem\":{\"@min\":1,\"@max\":2},\"subSystemNo\":{\"@min\":1,\"@max\":2}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q35791357");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void areasTickedOnTheSirensAreaPickerAreLinkedAtTheHub() throws Exception {
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        View areas = setting.findViewById(R.id.ly_relate_subsys);
        HubPeripheralPage.waitFor(() -> areas.getVisibility() == View.VISIBLE);

        areas.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(RelateSirenSubsystemActivity.class.getName(), pick.intent.getComponent().getClassName());
        RelateSirenSubsystemActivity picker = Robolectric.buildActivity(RelateSirenSubsystemActivity.class, pick.intent)
                .setup().get();
        RecyclerView rows = picker.findViewById(R.id.rv_subsys);
        // rows: all, area 1 (ticked), area 2
        assertEquals(3, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder area2 = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(2));
        rows.getAdapter().bindViewHolder(area2, 2);
        area2.itemView.performClick();
        ViewGroup right = picker.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        right.getChildAt(right.getChildCount() - 1).performClick();
        assertTrue(picker.isFinishing());

        shadowOf(setting).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        HubPeripheralPage.waitFor(() -> "[1,2]".equals(JsonParser.parseString(hub.isapi.get(SIRENS)).getAsJsonObject()
                .getAsJsonArray("List").get(0).getAsJsonObject().getAsJsonObject("Siren").getAsJsonArray("subSystem").toString()));
        TextView shown = setting.findViewById(R.id.tv_subsys);
        HubPeripheralPage.waitFor(() -> shown.getText().toString().contains(setting.getString(R.string.subsystem_name_format, 2)));
    }
}
