/*
 * Checks that a push switch saved on the alarm receiving centre page is read back when the page is
 * opened again. setUp seeds the sendARC capabilities with one event, tamper, and a list of two
 * centres with tamper off. The test opens the page for centre 1, toggles its only row through the
 * adapter's click listener, saves and waits for the success toast. It then opens a new page with
 * the same intent and checks the row's tempChecked flag.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.arc;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.PushItemInfo;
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
import org.robolectric.shadows.ShadowToast;

/** An alarm receiving centre's push switch saved on its page shows as saved when the page is opened again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ArcPushActivityTest {
    /**
     * Path of the centre list; its capabilities sit under /capabilities.
     */
    private static final String SEND_ARCS = "/ISAPI/SecurityCP/Configuration/sendARC";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681357", "ABCDEF", 1);
        // A single capability flag is why the page is expected to show exactly one row.
        hub.isapi.put(SEND_ARCS + "/capabilities", "{\"SendARCCap\":{\"zoneAlarmTamperEnabled\":true}}");
        // Two centres are seeded, so opening with id 1 exercises picking one entry out of the
        // list.
        hub.isapi.put(SEND_ARCS, "{\"SendARCList\":[{\"SendARC\":{\"id\":1,\"zoneAlarmTamperEnabled\":false}},"
                + "{\"SendARC\":{\"id\":2,\"zoneAlarmTamperEnabled\":false}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q24681357");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aSavedSwitchIsOnWhenThePageOpensAgain() throws Exception {
        // The same intent is reused for both openings so both pages load centre 1.
        Intent open = new Intent().putExtra("arc_id_key", 1);
        ArcPushActivity page = Robolectric.buildActivity(ArcPushActivity.class, open).setup().get();
        OnScreen.layOut(page.findViewById(android.R.id.content));
        assertEquals(0, page.findViewById(R.id.title_bar).getTop());
        RecyclerView items = page.findViewById(R.id.rv_arc);
        waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() == 1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) items.getAdapter();
        // Calls the adapter's item click listener directly with a null view, instead of tapping a
        // laid-out row, to toggle the first item.
        adapter.getOnItemClickListener().onItemClick(adapter, null, 0);
        page.findViewById(R.id.tv_save).performClick();
        // The toast text is compared with the save_success string, so the wait ends once the save
        // has been reported.
        waitFor(() -> page.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        // The first page is finished before the second is built, so only the fresh page is
        // checked.
        page.finish();

        ArcPushActivity again = Robolectric.buildActivity(ArcPushActivity.class, open).setup().get();
        RecyclerView shown = again.findViewById(R.id.rv_arc);
        waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1);
        // tempChecked is true on the fresh page although it was seeded false, so the saved state
        // was read back from the hub.
        assertTrue(((PushItemInfo) ((BaseQuickAdapter<?, ?>) shown.getAdapter()).getItem(0)).getTempChecked());
    }
}
