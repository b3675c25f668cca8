/*
 * Adds a hub to the stub cloud, saves area 232 with both domains set to the stub's URL, then opens
 * the settings activity. It waits until the delete button is visible and checks its text. It then
 * builds a fresh view for the list's last item and waits until that item's status text is filled
 * in, before checking the row title and the status Disabled. lastRow rebuilds that view on every
 * call, so each poll sees the currently bound data.
 */
package com.hikvision.hikconnect.axiom2.setting;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The second-generation hub's settings page names its delete button and its LINE row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2SettingWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24680246", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        DeviceManager.getDevice("Q24680246").remote();
        Axiom2DataManager.getInstance().setSerialNo("Q24680246");
        // an area whose users can send the hub's alarms to LINE
        AreaDomainManager.INSTANCE.saveArea(232, "Area 232", cloud.url(), cloud.url());
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theDeleteButtonAndTheLineRowShowTheirWords() throws Exception {
        Axiom2SettingActivity setting = Robolectric.buildActivity(Axiom2SettingActivity.class).setup().get();
        waitFor(() -> setting.findViewById(R.id.deleteDeviceTv).getVisibility() == View.VISIBLE);
        assertShows(setting.findViewById(android.R.id.content), R.id.deleteDeviceTv, "Delete device");

        // the list's footer, its last row: the LINE row, its status once loaded
        RecyclerView list = setting.findViewById(R.id.settingRv);
        View[] footer = new View[1];
        // Each poll calls lastRow again and re-binds the last item, so the status text can go from
        // empty to loaded between polls; length() > 0 waits for that change.
        waitFor(() -> (footer[0] = lastRow(list)).findViewById(R.id.tv_line_status) != null
                && ((TextView) footer[0].findViewById(R.id.tv_line_status)).length() > 0);
        assertShows(footer[0], R.id.ly_line, "Alarms to LINE");
        assertShows(footer[0], R.id.tv_line_status, "Disabled");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View lastRow(RecyclerView list) {
        RecyclerView.Adapter rows = list.getAdapter();
        int last = rows.getItemCount() - 1;
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(last));
        rows.bindViewHolder(row, last);
        return row.itemView;
    }
}
