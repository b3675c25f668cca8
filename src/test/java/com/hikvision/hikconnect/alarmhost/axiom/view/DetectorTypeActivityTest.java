/*
 * Tests changing a wired zone's detector, from the hub zone settings screen through
 * DetectorTypeActivity, under Robolectric. setUp gives the hub wired zone capabilities whose
 * detectorType options are magneticContact and smartLock, and a wired zone 2 that uses
 * magneticContact. The test opens zone 2, opens the detector list, picks the second entry and goes
 * back. It then feeds the list's result to the zone screen and waits for both the hub's zone
 * config and the zone's detector text to change.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.alarmhost.R;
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
import org.robolectric.shadows.ShadowActivity;

/** A wired zone's detector, picked from the zone settings' detector row, is saved in the hub's zone config and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class DetectorTypeActivityTest {
    private static final String ZONES = "/ISAPI/SecurityCP/Configuration/zones";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        new LocalDeviceManagerTest().setUp();
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q33445566", "ABCDEF", 1);
        // The wired zone capabilities carry the two detector options, so the list later has
        // exactly these two rows.
        hub.isapi.put(ZONES + "/capabilities", "{\"ZonesCap\":{\"ZoneTypeList\":[{\"ZoneType\":{\"type\":\"Instant\"}}]},"
                + "\"WiredZonesCap\":{\"detectorType\":{\"@opt\":\"magneticContact,smartLock\"},"
                + "\"ZoneTypeList\":[{\"ZoneType\":{\"type\":\"Instant\"}}]}}");
        // Zone 2 is wired, matching the WiredZonesCap entry.
        hub.isapi.put(ZONES + "/2", "{\"Zone\":{\"id\":2,\"zoneName\":\"Kitchen\",\"zoneType\":\"Instant\","
                + "\"zoneAttrib\":\"wired\",\"detectorType\":\"magneticContact\"}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q33445566");
        AxiomHubDataManager.getInstance().capsCached = true;
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aPickedDetectorIsSavedOnTheHub() throws Exception {
        Intent open = new Intent().putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", 2);
        DefendZoneSettingActivity zone = Robolectric.buildActivity(DefendZoneSettingActivity.class, open).setup().get();
        TextView detector = zone.findViewById(R.id.tv_detector_type);
        String contact = zone.getString(R.string.magnetic_contact);
        // Waits until the zone has loaded, shown by the magnetic contact name on the detector row.
        waitFor(() -> contact.contentEquals(detector.getText()));

        zone.findViewById(R.id.ly_detector).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(zone).getNextStartedActivityForResult();
        // Skips started intents until one names DetectorTypeActivity, skipping any without a
        // component too. If none comes, picking becomes null and the loop throws.
        while (picking.intent.getComponent() == null
                || !DetectorTypeActivity.class.getName().equals(picking.intent.getComponent().getClassName())) {
            picking = shadowOf(zone).getNextStartedActivityForResult();
        }
        DetectorTypeActivity types = Robolectric.buildActivity(DetectorTypeActivity.class, picking.intent).setup().get();
        layOut(types.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, types.findViewById(R.id.title_bar).getTop());
        RecyclerView list = types.findViewById(R.id.rv_detector_type);
        // A measure with 0, which is an unspecified spec, followed by a fixed 1000 by 2000 layout,
        // makes the RecyclerView lay out its rows so their view holders can be found by position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // 2 is the number of detectorType options.
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is smartLock, the second option.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The list is laid out again so the clicked row shows its new checked state.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertShows(list.findViewHolderForAdapterPosition(1).itemView, R.id.iv_checked, "Smart lock");
        // Back finishes the list with its result, which is then handed to the zone screen by hand.
        types.onBackPressed();
        assertTrue(types.isFinishing());
        shadowOf(zone).receiveResult(picking.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());

        // The hub must store smartLock for zone 2, and the detector row must then show "Smart
        // lock".
        waitFor(() -> hub.isapi.get(ZONES + "/2").contains("\"detectorType\":\"smartLock\""));
        waitFor(() -> "Smart lock".contentEquals(detector.getText()));
    }
}
