/*
 * Checks that the setting page of an existing camera channel shows its delete button labelled
 * "Delete". The hub is seeded with one online channel. The test waits until the channel list holds
 * that channel, binds its row by hand and clicks it, then builds the setting page from the intent
 * the click started. It waits for the delete button to turn visible before checking the label.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A camera channel's page, opened from the hub's channel list, names its delete button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class IpcChannelSettingWordsTest {
    /**
     * Started anew in setUp and closed in tearDown, so each test gets its own server.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681363", "ABCDEF", 4);
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/capabilities", "{}");
        // One channel with id 1; the status entry below marks the same id online, so the list
        // should hold exactly one row.
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels", "{\"channelList\":["
                + "{\"id\":1,\"sourceInputPortDescriptor\":{\"ipAddress\":\"192.168.1.64\",\"managePortNo\":8000,\"userName\":\"admin\",\"srcInputPort\":1}}]}");
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/status", "{\"channelStatusList\":[{\"id\":1,\"online\":true}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681363");
        DeviceManager.getDevice("Q24681363").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theDeleteButtonShowsItsWord() throws Exception {
        ChannelListActivity channels = Robolectric.buildActivity(ChannelListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)).setup().get();
        RecyclerView rows = channels.findViewById(R.id.rv_channel);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // The view type comes from the adapter for position 0, so the holder matches the layout
        // that row really uses.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0));
        rows.getAdapter().bindViewHolder(row, 0);
        // Clicking the bound row starts the setting page for that channel; the intent is read back
        // through shadowOf, not launched.
        row.itemView.performClick();
        IpcChannelSettingActivity setting = Robolectric.buildActivity(IpcChannelSettingActivity.class,
                shadowOf(channels).getNextStartedActivity()).setup().get();
        View delete = setting.findViewById(R.id.delete_btn);
        waitFor(() -> delete.getVisibility() == View.VISIBLE);
        // The expected label is a literal English string, not a resource, so it follows the
        // default strings.
        assertShows(setting.findViewById(android.R.id.content), R.id.delete_btn, "Delete");
    }
}
