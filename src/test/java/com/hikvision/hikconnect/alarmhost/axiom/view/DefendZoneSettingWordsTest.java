/*
 * Checks the words on the hub zone settings screen, on the rename page that screen opens, and in
 * the retry text shown when the zone capabilities cannot be loaded. setUp gives the hub a zone
 * name range of 1 to 32 and a check time range for magneticContact detectors. It also adds one
 * Instant zone using that detector with checkTime 3, plus the zone's status. Each test opens zone
 * 1 through open() and waits for a visible row before it asserts with assertShows. The
 * failing-load test removes the hub's capabilities entry before opening.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.View;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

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
 * A hub zone's settings show its name row, delete button and offline time, and a retry word when loading fails; the
 * rename page its name row opens shows its clear art.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class DefendZoneSettingWordsTest {
    /**
     * Base path for the capabilities and zone 1 entries.
     */
    private static final String ZONES = "/ISAPI/SecurityCP/Configuration/zones";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        new LocalDeviceManagerTest().setUp();
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q22334466", "ABCDEF", 1);
        hub.isapi.put(ZONES + "/capabilities", "{\"ZonesCap\":{\"zoneName\":{\"@min\":1,\"@max\":32},"
                + "\"CheckTimeList\":[{\"detectorType\":\"magneticContact\",\"min\":2,\"max\":5}],"
                + "\"ZoneTypeList\":[{\"ZoneType\":{\"type\":\"Instant\",\"sptProp\":[]}}]}}");
        // checkTime 3 is the value the offline time row shows as "3h"; it lies within the 2 to 5
        // range given for magneticContact.
        hub.isapi.put(ZONES + "/1", "{\"Zone\":{\"id\":1,\"zoneName\":\"Hall\",\"zoneType\":\"Instant\","
                + "\"zoneAttrib\":\"wireless\",\"detectorType\":\"magneticContact\",\"checkTime\":3}}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[{\"Zone\":{\"id\":1,\"bypassed\":false}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22334466");
        AxiomHubDataManager.getInstance().capsCached = true;
        // both tests reach the hub through ISAPIHelper: give it this test's stand-in, whichever test ran first
        IsapiHelperClients.renew();
        // and the zone capabilities one test got are kept for the JVM: the other asks the hub again
        CapabilityManager.getInstance().setZoneCap("Q22334466", null);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theZoneRowsShowTheirWords() throws Exception {
        DefendZoneSettingActivity zone = open();
        View offline = zone.findViewById(R.id.ly_offline_time);
        // Waits for the offline time row to become visible before any words are checked.
        waitFor(() -> offline.getVisibility() == View.VISIBLE);
        View page = zone.findViewById(android.R.id.content);
        assertShows(page, R.id.device_info_layout, "Hall");
        assertShows(page, R.id.delete_btn, zone.getString(R.string.delete));
        assertShows(page, R.id.ly_offline_time, zone.getString(R.string.offline_time));
        // The same row holds both its label and the value "3h" from checkTime 3.
        assertShows(page, R.id.ly_offline_time, "3h");

        zone.findViewById(R.id.device_info_layout).performClick();
        // The name row starts the rename page for a result, and that intent builds
        // ModifyNameActivity.
        ModifyNameActivity rename = Robolectric.buildActivity(ModifyNameActivity.class,
                shadowOf(zone).getNextStartedActivityForResult().intent).setup().get();
        layOut(rename.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, rename.findViewById(R.id.title_bar).getTop());
        // The rename field starts out holding the current name, Hall.
        assertEquals("Hall", ((EditText) rename.findViewById(R.id.et_name)).getText().toString());
        // The clear icon must have a drawable.
        assertNotNull(((ImageView) rename.findViewById(R.id.iv_delete)).getDrawable());
        assertShows(rename.findViewById(android.R.id.content), R.id.iv_delete, "Hall");
    }

    @Test
    public void aFailedLoadShowsItsRetryWord() throws Exception {
        // With the capabilities entry gone, the screen's load fails.
        hub.isapi.remove(ZONES + "/capabilities");
        DefendZoneSettingActivity zone = open();
        View retry = zone.findViewById(R.id.tv_load_fail);
        // Both the retry text and main_load_layout must be visible before the words are checked.
        waitFor(() -> retry.getVisibility() == View.VISIBLE && zone.findViewById(R.id.main_load_layout).getVisibility() == View.VISIBLE);
        assertShows(zone.findViewById(android.R.id.content), R.id.tv_load_fail, "Loading failed. Tap to retry.");
    }

    /**
     * Builds zone 1's settings screen with the zone id as the only extra.
     */
    private static DefendZoneSettingActivity open() {
        Intent open = new Intent().putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", 1);
        return Robolectric.buildActivity(DefendZoneSettingActivity.class, open).setup().get();
    }
}
