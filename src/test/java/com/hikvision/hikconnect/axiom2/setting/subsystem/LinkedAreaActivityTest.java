/*
 * Follows the taps that link a zone of one area to another area. It goes from the area list to
 * Yard's settings, then to its linked-zone page, then to the dialog offering the other area's
 * zones, and back with the result. It then checks three things: Yard's linked zones on the stubbed
 * hub gained Door, Hall's stayed as they were, and Yard's label lists both zones. Each page is
 * built from the intent Robolectric recorded, and the linked-zone page's result is handed back by
 * hand.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A zone of another area linked to an area from its settings shows ticked in the picker, is kept in the hub's area and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LinkedAreaActivityTest {
    private static final String AREAS = "/ISAPI/SecurityCP/Configuration/subSys";
    private static final String TIMES = "/ISAPI/SecurityCP/Configuration/subSysTime";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q13572468", "ABCDEF", 1);
        // Hall (id 1) links zones 0 and 1, and Yard (id 2) links zone 2; through subSystemNo, the
        // zone list puts Door and Window in area 1 and Garage in area 2.
        hub.isapi.put(AREAS, "{\"List\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"linkageZones\":[0,1]}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"linkageZones\":[2]}}]}");
        hub.isapi.put(AREAS + "/capabilities", "{\"SubSysCap\":{}}");
        hub.isapi.put(TIMES, "{\"List\":[{\"SubSysTime\":{\"id\":1}},{\"SubSysTime\":{\"id\":2}}]}");
        hub.isapi.put(TIMES + "/capabilities", "{\"SubSysTimeCap\":{}}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":["
                + "{\"Zone\":{\"id\":0,\"name\":\"Door\",\"status\":\"normal\",\"subSystemNo\":1}},"
                + "{\"Zone\":{\"id\":1,\"name\":\"Window\",\"status\":\"normal\",\"subSystemNo\":1}},"
                + "{\"Zone\":{\"id\":2,\"name\":\"Garage\",\"status\":\"normal\",\"subSystemNo\":2}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q13572468");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void zoneOfAnotherAreaLinkedIsSavedOnTheHub() throws Exception {
        // the area list, as the hub keeps it; the second area tapped
        SubsystemMaintainActivity list = Robolectric.buildActivity(SubsystemMaintainActivity.class).setup().get();
        RecyclerView[] areas = new RecyclerView[1];
        // The one-element array lets the polling lambda keep the list view it finds once the two
        // areas have loaded.
        waitFor(() -> (areas[0] = list.findViewById(R.id.subsystemRv)) != null && areas[0].getAdapter() != null
                && areas[0].getAdapter().getItemCount() == 2);
        // Row 1 is the second area, Yard.
        row(areas[0], 1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        SubsystemSettingActivity area = Robolectric.buildActivity(SubsystemSettingActivity.class, open).setup().get();
        TextView linked = area.findViewById(R.id.associateAreaTv);
        // Zones are labelled with their id plus one, so Garage, zone 2, reads "3-Garage".
        waitFor(() -> "3-Garage".contentEquals(linked.getText()));

        area.findViewById(R.id.associateAreaLl).performClick();
        Intent pick = shadowOf(area).getNextStartedActivityForResult().intent;
        LinkedAreaActivity linking = Robolectric.buildActivity(LinkedAreaActivity.class, pick).setup().get();
        OnScreen.layOut(linking.findViewById(android.R.id.content));
        assertEquals(0, linking.findViewById(R.id.title_bar).getTop());
        RecyclerView zones = linking.findViewById(R.id.areaRv);
        // Two rows: Yard's one linked zone, and the add row at position 1.
        assertEquals(2, zones.getAdapter().getItemCount());
        // the add row offers the other area's zones: Hall, then Door and Window
        row(zones, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView offered = dialog.findViewById(R.id.rv_list);
        // Of the three offered rows, position 1 is therefore Door, the zone ticked below.
        assertEquals(3, offered.getAdapter().getItemCount());
        View door = row(offered, 1);
        assertEquals("Door", ((TextView) door.findViewById(R.id.tv_channel_name)).getText().toString());
        door.findViewById(R.id.select_cb).performClick();
        // The row is looked up again after a fresh layout, so the check reads the box's state
        // after the tap.
        View tick = row(offered, 1).findViewById(R.id.select_cb);
        assertTrue(tick instanceof Checkable && ((Checkable) tick).isChecked());
        // Confirming closes the dialog with Door chosen, and leaving the page then sets its
        // result.
        dialog.findViewById(R.id.iv_confirm).performClick();
        linking.onBackPressed();
        // Robolectric does not pass results between activities it did not launch, so the recorded
        // result intent is delivered to the settings page for the request that page started.
        shadowOf(area).receiveResult(pick, Activity.RESULT_OK, shadowOf(linking).getResultIntent());

        // Door's id 0 joins Garage's 2 in Yard's linkageZones, which the hub then reads back as
        // "[0,2]".
        waitFor(() -> JsonParser.parseString(hub.isapi.get(AREAS)).getAsJsonObject().getAsJsonArray("List").get(1)
                .getAsJsonObject().getAsJsonObject("SubSys").get("linkageZones").toString().equals("[0,2]"));
        JsonObject hall = JsonParser.parseString(hub.isapi.get(AREAS)).getAsJsonObject().getAsJsonArray("List").get(0)
                .getAsJsonObject().getAsJsonObject("SubSys");
        // Linking Door to Yard leaves Hall's own list at [0,1].
        assertEquals("[0,1]", hall.get("linkageZones").toString());
        // With labels as id plus one, zones 0 and 2 read "1-Door,3-Garage".
        waitFor(() -> "1-Door,3-Garage".contentEquals(linked.getText()));
    }

    /** The row at this position, scrolled to and laid out. */
    private static View row(RecyclerView rows, int position) {
        // Without the measure and layout the list attaches no holders, and
        // findViewHolderForAdapterPosition would return null.
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 1000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
