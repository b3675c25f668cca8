package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;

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
 * A siren linked to a zone, opened from the hub's peripherals: its page names the add-linkage row, the zone
 * linkage with its delete button and zones row, and its volume test, siren type, zone and area rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SirenSettingWordsTest {
    private static final String SIRENS = "/ISAPI/SecurityCP/Configuration/wirelessSiren";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q46804681", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q46804681").remote();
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
        AxiomHubDataManager.getInstance().setDeviceSerial("Q46804681");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSirensRowsShowTheirWords() throws Exception {
        ExtDeviceSettingActivity setting = HubPeripheralPage.openFirst();
        waitFor(() -> setting.findViewById(R.id.eventZoneGl).getVisibility() == View.VISIBLE
                && setting.findViewById(R.id.ly_volume).getVisibility() == View.VISIBLE);
        View page = setting.findViewById(android.R.id.content);
        assertShows(page, R.id.addLinkageEventTypeLl, "Add linkage event");
        assertShows(page, R.id.eventDeleteZone, "Zone");
        assertShows(page, R.id.zoneZoneLl, "Zones");
        assertShows(page, R.id.ly_volume_test, "Volume test");
        assertShows(page, R.id.ly_siren_type, "Siren type");
        assertShows(page, R.id.ly_zone, "Zone");
        assertShows(page, R.id.ly_relate_subsys, "Linked areas");
    }
}
