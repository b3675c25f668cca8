/*
 * Checks that the alarm receiving centre page labels its save control Save. The test seeds the hub
 * itself with one centre whose single tamper event is off, then opens the page for centre 1. Once
 * the list holds one row it asserts the save control's text; tearDown closes the server that the
 * test started.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.arc;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

/** A receiving centre's push page names its save control. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ArcPushWordsTest {
    private static final String SEND_ARCS = "/ISAPI/SecurityCP/Configuration/sendARC";

    private CloudServer cloud;

    /**
     * Relies on the test body having set cloud, since there is no setUp method here.
     */
    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSaveControlShowsItsWord() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681359", "ABCDEF", 1);
        hub.isapi.put(SEND_ARCS + "/capabilities", "{\"SendARCCap\":{\"zoneAlarmTamperEnabled\":true}}");
        hub.isapi.put(SEND_ARCS, "{\"SendARCList\":[{\"SendARC\":{\"id\":1,\"zoneAlarmTamperEnabled\":false}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q24681359");

        ArcPushActivity page = Robolectric.buildActivity(ArcPushActivity.class, new Intent().putExtra("arc_id_key", 1)).setup().get();
        androidx.recyclerview.widget.RecyclerView items = page.findViewById(R.id.rv_arc);
        // Waits for the list so that the assertion runs on a loaded page.
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 1);
        assertShows(page.findViewById(android.R.id.content), R.id.tv_save, "Save");
    }
}
