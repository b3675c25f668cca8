/*
 * Drives a hub with two areas, Hall linked to zones 0 and 1 and Yard linked to zone 2, from the
 * area list into Yard's settings, then into its linked zones page and the zone picker dialog. Each
 * screen is built by hand from the intent the one before it started, because Robolectric records
 * started activities instead of opening them. Every list is checked for a view holder beyond its
 * first row after layout, so rows that do not fit one under the other fail the test.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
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

/** On a phone an area's linked zones page (its add row showing its icon) and the zones it offers show their rows one under the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LinkedAreaRowsTest {
    /**
     * Paths the stub hub answers for the area list and the per-area time settings; setUp gives
     * each a matching /capabilities entry.
     */
    private static final String AREAS = "/ISAPI/SecurityCP/Configuration/subSys";
    private static final String TIMES = "/ISAPI/SecurityCP/Configuration/subSysTime";

    /**
     * Started fresh in setUp for each test and closed in tearDown.
     */
    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // This serial and the one given to Axiom2DataManager at the end of setUp must be the same
        // so the screens reach this hub.
        hub = cloud.state.addDevice(ann, "Q13572472", "ABCDEF", 1);
        hub.isapi.put(AREAS, "{\"List\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"linkageZones\":[0,1]}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"linkageZones\":[2]}}]}");
        hub.isapi.put(AREAS + "/capabilities", "{\"SubSysCap\":{}}");
        hub.isapi.put(TIMES, "{\"List\":[{\"SubSysTime\":{\"id\":1}},{\"SubSysTime\":{\"id\":2}}]}");
        hub.isapi.put(TIMES + "/capabilities", "{\"SubSysTimeCap\":{}}");
        // subSystemNo puts Door and Window in area 1 and Garage in area 2, matching the
        // linkageZones lists above.
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":["
                + "{\"Zone\":{\"id\":0,\"name\":\"Door\",\"status\":\"normal\",\"subSystemNo\":1}},"
                + "{\"Zone\":{\"id\":1,\"name\":\"Window\",\"status\":\"normal\",\"subSystemNo\":1}},"
                + "{\"Zone\":{\"id\":2,\"name\":\"Garage\",\"status\":\"normal\",\"subSystemNo\":2}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q13572472");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theLinkedZonesAndTheOfferedZonesShowSeveralRows() throws Exception {
        // setup() takes the list activity through create, start and resume, which begins loading
        // the areas.
        SubsystemMaintainActivity list = Robolectric.buildActivity(SubsystemMaintainActivity.class).setup().get();
        RecyclerView[] areas = new RecyclerView[1];
        // The one-element array lets the lambda keep the view it finds, since a lambda may only
        // capture effectively final locals; the wait ends once both areas are in the adapter.
        waitFor(() -> (areas[0] = list.findViewById(R.id.subsystemRv)) != null && areas[0].getAdapter() != null
                && areas[0].getAdapter().getItemCount() == 2);
        // Position 1 is Yard, the second area.
        row(areas[0], 1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        SubsystemSettingActivity area = Robolectric.buildActivity(SubsystemSettingActivity.class, open).setup().get();
        TextView linked = area.findViewById(R.id.associateAreaTv);
        // Yard links zone id 2, Garage, and the label shows it as 3-Garage, one above the zone id.
        waitFor(() -> "3-Garage".contentEquals(linked.getText()));

        area.findViewById(R.id.associateAreaLl).performClick();
        // The linked zones page is opened for a result; only its intent is needed to build it
        // here.
        Intent pick = shadowOf(area).getNextStartedActivityForResult().intent;
        LinkedAreaActivity linking = Robolectric.buildActivity(LinkedAreaActivity.class, pick).setup().get();
        RecyclerView zones = linking.findViewById(R.id.areaRv);
        layOut(zones);
        // the linked zone and the add row
        assertNotNull("the add row is not laid out", zones.findViewHolderForAdapterPosition(1));
        // the add row shows its add icon, the zone's row none
        View add = zones.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_add);
        assertTrue(add.isShown() && add.getHeight() > 0);
        assertFalse(zones.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_add).isShown());
        // Tapping the add row opens the picker as a dialog, reached through the latest dialog
        // Robolectric recorded.
        zones.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView offered = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        // Layout runs from the dialog's root view so the list is measured inside the dialog.
        layOut(offered.getRootView());
        // the other area's title, then its zones Door and Window
        for (int position = 0; position < 3; position++) {
            assertNotNull("offered row " + position + " is not laid out", offered.findViewHolderForAdapterPosition(position));
        }
    }

    /** The row at this position, scrolled to and laid out. */
    private static View row(RecyclerView rows, int position) {
        // Scrolling first brings the position into the 1000 by 1000 pixel viewport, and the
        // measure and layout pass creates its view holder; without that pass
        // findViewHolderForAdapterPosition returns null and the itemView access throws.
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 1000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
