package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A first-generation hub's wired siren, opened from the peripherals of the hub's main screen: the
 * event type picked on the add-linkage sheet of the siren's page is the one linked on the hub.
 * (Its own class: the hub's client is kept once per JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SirenLinkageSheetTest {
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
    public void anEventTypePickedOnTheAddLinkageSheetIsLinkedAtTheHub() throws Exception {
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        HubPeripheralPage.waitFor(() -> setting.findViewById(R.id.eventZoneGl).getVisibility() == View.VISIBLE
                && setting.findViewById(R.id.ly_volume).getVisibility() == View.VISIBLE);

        setting.findViewById(R.id.addLinkageEventTypeLl).performClick();
        // rows: zone (linked, grey), alarm
        List<TextView> rows = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), setting.getString(LinkageType.ALARM.getResId()), rows);
        assertEquals(1, rows.size());
        rows.get(0).performClick();

        HubPeripheralPage.waitFor(() -> linkages().size() == 2);
        assertEquals("alarm", linkages().get(1).getAsJsonObject().get("linkage").getAsString());
        HubPeripheralPage.waitFor(() -> setting.findViewById(R.id.eventAlarmGl).getVisibility() == View.VISIBLE);
    }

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

    private JsonArray linkages() {
        return JsonParser.parseString(hub.isapi.get(SIRENS)).getAsJsonObject().getAsJsonArray("List").get(0)
                .getAsJsonObject().getAsJsonObject("Siren").getAsJsonArray("LinkageList");
    }
}
