/*
 * Checks that a detector added from the hub's main screen brings a new zone into that screen's
 * zone list. The hub starts with two wireless zones, and only zone 1 holds a detector, so the list
 * first shows one row. The test then changes the zone-status reply to list zone 2 as normal and
 * reaches the add page through the AlarmHostService found by ARouter. It feeds that page a
 * Detector type result and submits. Once the add page finishes, the main screen must show two
 * zones, which it can only learn by reading the changed reply again.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.view.AddWirelessDeviceActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
import com.ys.devicemgr.DeviceManager;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** A detector added from the hub's main screen shows in that screen's zone list once the add page returns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AxiomMainAddedDetectorTest {
    /**
     * Kept as a constant because the test overwrites this reply partway through.
     */
    private static final String ZONE_STATES = "/ISAPI/SecurityCP/status/zones";

    private CloudServer cloud;
    /**
     * Held as a field so the test can replace the hub's replies after setup.
     */
    private CloudState.Device hub;
    private ActivityController<AxiomMainNewActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q55667788").remote();
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        // Zone 1 is wireless with relateDetector true and a detectorSeq. Zone 2 is wireless with
        // relateDetector false.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[{\"Zone\":{\"id\":1,\"zoneName\":\"Door\",\"zoneAttrib\":\"wireless\","
                + "\"relateDetector\":true,\"detectorSeq\":\"Q11111111\"}},"
                + "{\"Zone\":{\"id\":2,\"zoneName\":\"Hall\",\"zoneAttrib\":\"wireless\",\"relateDetector\":false}}]}");
        // Zone 2's status is notRelated, which is why the first wait below expects exactly one
        // row.
        hub.isapi.put(ZONE_STATES, "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Door\",\"subSystemNo\":1,\"status\":\"normal\",\"signal\":80}},"
                + "{\"Zone\":{\"id\":2,\"name\":\"Hall\",\"subSystemNo\":1,\"status\":\"notRelated\"}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55667788");
        screen = Robolectric.buildActivity(AxiomMainNewActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void theAddedDetectorsZoneIsListed() throws Exception {
        AxiomMainNewActivity main = screen.setup().get();
        // The count is 1 only once zone 1 alone is listed. Zone 2, still notRelated, is left out.
        waitFor(() -> zoneCount(main) == 1);
        // the hub lists zone 2 as soon as it holds the detector
        hub.isapi.put(ZONE_STATES, "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"name\":\"Door\",\"subSystemNo\":1,\"status\":\"normal\",\"signal\":80}},"
                + "{\"Zone\":{\"id\":2,\"name\":\"Hall\",\"subSystemNo\":1,\"status\":\"normal\",\"signal\":80}}]}");

        // This call makes main start another activity. Its intent is read back through shadowOf
        // and used to build and set up the add page.
        ARouter.getInstance().navigation(AlarmHostService.class).resetAlarmHost(main, "Q12345678");
        AddWirelessDeviceActivity add = Robolectric.buildActivity(AddWirelessDeviceActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Tapping the type row starts a picker for a result. The picker is never run. Its result
        // is fed straight back below.
        add.findViewById(R.id.select_type_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        // The result carries the Detector name and type, with support_relate_subsystem set to
        // false.
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", ExtDeviceType.Detector.getName())
                .putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_TYPE", ExtDeviceType.Detector.getType())
                .putExtra("support_relate_subsystem", false));
        add.findViewById(R.id.submit_btn).performClick();

        // The second wait is only checked after the add page is finishing, so a count of 2
        // reflects the return from adding.
        waitFor(add::isFinishing);
        waitFor(() -> zoneCount(main) == 2);
    }

    /**
     * Returns -1 while the page, its zone list or that list's adapter is missing, so waitFor keeps
     * polling instead of failing with a null pointer. For example, before the first bind there are
     * no pages and the result is -1. After the first load it is 1.
     */
    private static int zoneCount(AxiomMainNewActivity main) {
        RecyclerView pages = main.findViewById(R.id.rv_content);
        View page = pages.getChildCount() > 0 ? pages.getChildAt(0) : null;
        RecyclerView zones = page == null ? null : page.findViewById(R.id.rv_zone);
        return zones == null || zones.getAdapter() == null ? -1 : zones.getAdapter().getItemCount();
    }
}
