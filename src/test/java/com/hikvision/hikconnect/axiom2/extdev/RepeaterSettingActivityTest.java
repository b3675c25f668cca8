/*
 * Checks that a heartbeat interval picked for a repeater is written back to the hub and shown on
 * its row. setUp seeds one repeater with heartBeatInterval 60 and a capabilities document offering
 * 60 and 300. The test launches RepeaterSettingActivity through Companion.start from a plain host
 * activity and builds it from the Intent that host started. It then lays the page out, waits for
 * the heartbeat row, opens its dialog, binds and clicks the second offered value, and waits for
 * both the hub's document and the row text to change.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.view.ArrowItemLayout;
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

/** A repeater's heartbeat interval chosen from the hub's offer is saved on the hub and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RepeaterSettingActivityTest {
    /**
     * Base ISAPI path, shared by the seeded list, its "/capabilities" sibling and the final read
     * of what the hub stored.
     */
    private static final String REPEATERS = "/ISAPI/SecurityCP/Configuration/repeaters";

    private CloudServer cloud;
    /**
     * Kept as a field so the test can read hub.isapi after the save, not only seed it.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q57913579", "ABCDEF", 1);
        hub.isapi.put(REPEATERS, "{\"List\":[{\"Repeater\":{\"id\":1,\"name\":\"Garage repeater\",\"seq\":\"R100\","
                + "\"heartBeatInterval\":60}}]}");
        // The test relies on the @opt order: index 0 is 60 and index 1 is 300, and it later picks
        // 300 by binding position 1.
        hub.isapi.put(REPEATERS + "/capabilities", "{\"RepeaterCap\":{\"heartBeatInterval\":{\"@opt\":[60,300]}}}");
        Axiom2DataManager.getInstance().setSerialNo("Q57913579");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theChosenHeartbeatIsSavedOnTheHub() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // home is passed as the launching context; shadowOf(home).getNextStartedActivity() below
        // retrieves the Intent that start issued, and Robolectric builds the real activity from
        // it.
        RepeaterSettingActivity.Companion.start(1, home, null, 2, true);
        RepeaterSettingActivity setting = Robolectric.buildActivity(RepeaterSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        OnScreen.layOut(setting.findViewById(android.R.id.content));
        // A top of 0 after layOut means the title bar sits at the very top of the content root.
        assertEquals(0, setting.findViewById(R.id.title_bar).getTop());
        ArrowItemLayout heart = setting.findViewById(R.id.heart_item);
        // the repeater as the hub keeps it: a heartbeat every minute
        waitFor(() -> heart.getVisibility() == View.VISIBLE && "1min".equals(heart.getContent()));

        heart.performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        RecyclerView list = options.findViewById(R.id.rv_list);
        // Instead of depending on the dialog's list being laid out, a view holder of view type 0
        // is created and bound by hand at position 1, the second @opt value, 300.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();

        // The 300 seconds must appear in the hub's stored document and then on the row as "5min"
        // (300 / 60), just as the seeded 60 showed as "1min".
        waitFor(() -> hub.isapi.get(REPEATERS).contains("\"heartBeatInterval\":300"));
        waitFor(() -> "5min".equals(heart.getContent()));
    }
}
