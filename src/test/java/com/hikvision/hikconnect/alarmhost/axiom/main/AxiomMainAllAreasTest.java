/*
 * Seeds a hub with three areas, of which area 2 is disabled, and checks the main screen's first
 * page, the list of all areas. It waits for that list to hold two rows. It binds holders it builds
 * itself to check each row's name and arm-state text, then clicks the second row. The screen's
 * small area-name label must then read area 3's name. Zone lists are empty, so only the area data
 * drives the page.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A first-generation hub with two areas in use (1 and 3; area 2 is not enabled): its main screen
 * opens on the page of all areas, which lists each area with its arm state, and tapping an area
 * there turns to that area's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AxiomMainAllAreasTest {
    private CloudServer cloud;
    private ActivityController<AxiomMainNewActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q22335566", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        DeviceManager.getDevice("Q22335566").remote();
        // Area 1 is armed away, area 2 is disabled, and area 3 is disarmed.
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":["
                + "{\"SubSys\":{\"id\":1,\"enabled\":true,\"arming\":\"away\",\"alarm\":false}},"
                + "{\"SubSys\":{\"id\":2,\"enabled\":false,\"arming\":\"disarm\",\"alarm\":false}},"
                + "{\"SubSys\":{\"id\":3,\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones", "{\"List\":[]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q22335566");
        screen = Robolectric.buildActivity(AxiomMainNewActivity.class);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void theAllAreasPageListsEachAreaAndOpensIt() throws Exception {
        AxiomMainNewActivity activity = screen.setup().get();
        RecyclerView pages = activity.findViewById(R.id.rv_content);
        waitFor(() -> pages.getChildCount() > 0);
        RecyclerView areas = pages.getChildAt(0).findViewById(R.id.rv_subsystem);
        // The expected count is 2 because disabled area 2 gets no row.
        waitFor(() -> areas.getAdapter() != null && areas.getAdapter().getItemCount() == 2);

        // A holder of view type 0 is built and bound by hand, so the check does not depend on
        // which rows RecyclerView has laid out.
        RecyclerView.ViewHolder first = areas.getAdapter().createViewHolder(areas, 0);
        areas.getAdapter().bindViewHolder(first, 0);
        assertEquals(activity.getString(R.string.subsystem_name_format, 1), text(first.itemView, R.id.tv_name));
        // The away state shows as host_out_organizedefence.
        assertEquals(activity.getString(R.string.host_out_organizedefence), text(first.itemView, R.id.tv_status));
        RecyclerView.ViewHolder second = areas.getAdapter().createViewHolder(areas, 0);
        // Position 1 holds area 3, not area 2, because the disabled area is skipped.
        areas.getAdapter().bindViewHolder(second, 1);
        assertEquals(activity.getString(R.string.host_disarming), text(second.itemView, R.id.tv_status));

        // Clicking the bound holder's item view runs the row's click listener, even though this
        // holder is not attached to the list.
        second.itemView.performClick();
        TextView shown = activity.findViewById(R.id.tv_small_system_name);
        String area3 = activity.getString(R.string.subsystem_name_format, 3);
        // contentEquals compares against the label's CharSequence as it changes, so the wait ends
        // once area 3's name is shown.
        waitFor(() -> area3.contentEquals(shown.getText()));
    }

    /**
     * Throws ClassCastException if the id does not name a TextView, and a null pointer if the row
     * has no such view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
