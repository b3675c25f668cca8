/*
 * Checks that on a phone-sized screen a zone's settings page lays out its first setting rows one
 * under the other and has a working footer. The test serves zone 3 and its capabilities from a
 * stub cloud hub and opens the page. It polls until the screen holds at least three option items
 * and lays the list out. It then asserts view holders exist at adapter positions 1 to 3, which
 * come after the header. The first row must show its name on the tappable layout. The footer,
 * built and bound by hand, must show its delete label.
 */
package com.hikvision.hikconnect.axiom2.setting.zone;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** On a phone a zone's settings page shows its setting rows one under the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DefendZoneSettingRowsTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        if (cloud != null) cloud.close();
    }

    @Test
    public void severalSettingRowsAreOnTheScreen() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024689", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones/3",
                "{\"Zone\":{\"id\":3,\"zoneName\":\"Hall\",\"zoneType\":\"Instant\",\"detectorType\":\"vibrationDetector\"}}");
        // With RelatedChan in the capabilities the zone gets a camera row, so the page has enough
        // rows to fill three positions.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/zones/capabilities", "{\"ZonesCap\":{\"RelatedChan\":{}}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/subSys", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024689");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), DefendZoneSettingListActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_ZONE_ID", 3)
                .putExtra("com.hikvision.hikconnect.EXTRA_DETECTOR_TYPE", "vibrationDetector")
                .putExtra("com.hikvision.hikconnect.EXTRA_MODEL", "")
                .putExtra("com.hikvision.hikconnect.EXTRA_BYPASS", false);
        DefendZoneSettingListActivity screen = Robolectric.buildActivity(DefendZoneSettingListActivity.class, open)
                .setup().get();
        RecyclerView list = screen.findViewById(R.id.devOptionRv);
        // Polls for up to about 15 seconds, 300 passes of 50 ms, idling the main looper each time
        // so that the load's posted work runs.
        for (int i = 0; i < 300 && screen.getOptionItems().size() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut(list);
        // after the header, the first three setting rows
        for (int position = 1; position <= 3; position++) {
            assertNotNull("setting row " + position + " is not laid out", list.findViewHolderForAdapterPosition(position));
        }
        // the first row can be tapped where its name shows; the footer names its delete button
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertShows(first, R.id.ll_defend_option_layout, ((TextView) first.findViewById(R.id.nameTv)).getText().toString());
        RecyclerView.Adapter rows = list.getAdapter();
        // The footer sits at the last adapter position, which the layout may not reach. Its holder
        // is therefore created from that position's view type and bound directly, not looked up
        // among the laid-out rows.
        RecyclerView.ViewHolder footer = rows.createViewHolder(list, rows.getItemViewType(rows.getItemCount() - 1));
        rows.bindViewHolder(footer, rows.getItemCount() - 1);
        assertShows(footer.itemView, R.id.deleteDeviceTv, "Delete");
    }
}
