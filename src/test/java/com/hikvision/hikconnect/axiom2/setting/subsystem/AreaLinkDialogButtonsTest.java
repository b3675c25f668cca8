/*
 * Seeds a hub with two areas, each linking one of its own zones. It then follows the taps from the
 * area list to the second area's settings, on to its linked-zone page, and on to the dialog that
 * offers other areas' zones. The only check is that the dialog's close and confirm buttons carry
 * the relate-zone words. Each started page is built from the intent Robolectric recorded for it.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The dialog offering other areas' zones to link shows its close and confirm buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AreaLinkDialogButtonsTest {
    private static final String AREAS = "/ISAPI/SecurityCP/Configuration/subSys";
    private static final String TIMES = "/ISAPI/SecurityCP/Configuration/subSysTime";

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void closeAndConfirmAreShown() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q13572473", "ABCDEF", 1);
        // Area 1 (Hall) links zone 0 and area 2 (Yard) links zone 2; the zone list below places
        // each zone in the matching area through subSystemNo.
        hub.isapi.put(AREAS, "{\"List\":["
                + "{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"linkageZones\":[0]}},"
                + "{\"SubSys\":{\"id\":2,\"name\":\"Yard\",\"enabled\":true,\"linkageZones\":[2]}}]}");
        hub.isapi.put(AREAS + "/capabilities", "{\"SubSysCap\":{}}");
        hub.isapi.put(TIMES, "{\"List\":[{\"SubSysTime\":{\"id\":1}},{\"SubSysTime\":{\"id\":2}}]}");
        hub.isapi.put(TIMES + "/capabilities", "{\"SubSysTimeCap\":{}}");
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":["
                + "{\"Zone\":{\"id\":0,\"name\":\"Door\",\"status\":\"normal\",\"subSystemNo\":1}},"
                + "{\"Zone\":{\"id\":2,\"name\":\"Garage\",\"status\":\"normal\",\"subSystemNo\":2}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q13572473");

        SubsystemMaintainActivity list = Robolectric.buildActivity(SubsystemMaintainActivity.class).setup().get();
        RecyclerView[] areas = new RecyclerView[1];
        // The area list loads after its requests return; the one-element array lets the polling
        // lambda keep the list view it finds.
        waitFor(() -> (areas[0] = list.findViewById(R.id.subsystemRv)) != null && areas[0].getAdapter() != null
                && areas[0].getAdapter().getItemCount() == 2);
        // Row 1 is the second area, Yard.
        row(areas[0], 1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        SubsystemSettingActivity area = Robolectric.buildActivity(SubsystemSettingActivity.class, open).setup().get();
        TextView linked = area.findViewById(R.id.associateAreaTv);
        // The label shows a zone as its id plus one, then its name, so Yard's zone 2 reads
        // "3-Garage"; waiting for this text means the area's data has loaded.
        waitFor(() -> "3-Garage".contentEquals(linked.getText()));
        area.findViewById(R.id.associateAreaLl).performClick();
        // The linked-zone page is started for a result, so its intent comes from the for-result
        // record.
        Intent pick = shadowOf(area).getNextStartedActivityForResult().intent;
        LinkedAreaActivity linking = Robolectric.buildActivity(LinkedAreaActivity.class, pick).setup().get();
        RecyclerView zones = linking.findViewById(R.id.areaRv);
        layOut(zones);
        // Row 1 of the linked-zone list is tapped to bring up the dialog of other areas' zones.
        zones.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The dialog is found through its own list, then widened to its root view so both buttons
        // can be looked up.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list).getRootView();
        String title = linking.getString(R.string.relate_zone);
        assertShows(dialog, R.id.iv_close, title);
        assertShows(dialog, R.id.iv_confirm, title);
    }

    /**
     * Scrolls to the position and lays the list out at a fixed 1000 by 1000 pixels; without a
     * layout pass the list attaches no holders, and the lookup would return null.
     */
    private static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 1000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
