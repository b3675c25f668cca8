/*
 * Opens a zone's settings page against a hub seeded with a zone capability and the zone's own
 * configuration, then follows the zone-type row. The intent the settings page starts is written to
 * a Parcel and read back before the type page is built, so every extra it carries must survive
 * parcelling. The type page must list both seeded types. Picking the delay type must pass the
 * capability's delay options on unchanged.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * The zone type page opened from a zone's settings with the hub's zone capability, the Intent
 * going through a parcel as between the pages of a phone: it lists the hub's types and offers the
 * hub's delay times when the delay type is picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class ZoneTypeCapParcelTest {
    private static final String ZONES = "/ISAPI/SecurityCP/Configuration/zones";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        new LocalDeviceManagerTest().setUp();
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q22334466", "ABCDEF", 1);
        // Two zone types, Instant and Delay, and delay times 10 and 20; the delay option string is
        // what the delay page should receive.
        hub.isapi.put(ZONES + "/capabilities", "{\"ZonesCap\":{\"timeoutLimit\":{\"@opt\":\"true,false\"},"
                + "\"delayTime\":{\"@opt\":\"10,20\"},\"zoneName\":{\"@min\":1,\"@max\":32},\"ZoneTypeList\":["
                + "{\"ZoneType\":{\"type\":\"Instant\",\"sptProp\":[\"awayBypass\"]}},"
                + "{\"ZoneType\":{\"type\":\"Delay\",\"sptProp\":[\"awayBypass\"]}}]}}");
        // Zone 1 starts as Instant, so the settings row should show the instant-zone text once
        // loaded.
        hub.isapi.put(ZONES + "/1", "{\"Zone\":{\"id\":1,\"zoneName\":\"Hall\",\"zoneType\":\"Instant\","
                + "\"zoneAttrib\":\"wireless\",\"delayTime\":10,\"stayAwayEnabled\":false}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22334466");
        AxiomHubDataManager.getInstance().capsCached = true;
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theTypePageOpensFromTheParcelledCapability() throws Exception {
        Intent open = new Intent().putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", 1);
        DefendZoneSettingActivity zone = Robolectric.buildActivity(DefendZoneSettingActivity.class, open).setup().get();
        TextView zoneType = zone.findViewById(R.id.tv_defend_type);
        String instant = zone.getString(R.string.hostdef_instant_zone);
        // Polls up to 300 times at 50 ms, about 15 s, idling the main looper each round so results
        // posted from background work reach the view.
        for (int i = 0; i < 300 && !instant.contentEquals(zoneType.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(instant, zoneType.getText().toString());

        zone.findViewById(R.id.ly_defend_type_layout).performClick();
        Intent started = shadowOf(zone).getNextStartedActivityForResult().intent;
        SelectZoneTypeActivity types = Robolectric.buildActivity(SelectZoneTypeActivity.class, parceled(started)).setup().get();
        ListView list = types.findViewById(R.id.lv_zone_type);
        // Idling lets the list adapter lay out its rows before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals(types.getString(R.string.ax2_hostdef_delay_zone),
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_type)).getText().toString());

        // Position 1 is the Delay type, second in the capability's list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent delay = shadowOf(types).getNextStartedActivityForResult().intent;
        assertEquals("10,20", delay.getStringExtra("com.hikvision.hikconnectEXTRA_ZONE_DELAY_OPTION"));
    }

    /** The intent as the receiving page gets it on a phone: written to a parcel and read back. */
    private static Intent parceled(Intent intent) {
        // Writing the intent and reading a new Intent from the same bytes means the page receives
        // a rebuilt Intent, not the sender's object.
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Writing leaves the position at the end, so reading must start again from 0.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycling in finally returns the parcel to the pool even when reading throws.
            parcel.recycle();
        }
    }
}
