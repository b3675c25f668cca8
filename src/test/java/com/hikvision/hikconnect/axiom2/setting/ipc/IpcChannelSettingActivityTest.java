/*
 * Seeds a hub with two linked cameras at known addresses, then drives the camera list, a camera's
 * settings page and its edit page the way taps would. Robolectric records started activities
 * without launching them, so each page is built from the intent its caller recorded. One test
 * edits the first camera's address, saves it, reopens the list and reads the address back, then
 * deletes the second camera through its confirm dialog. The other test checks the channel-number
 * picker on its own.
 */
package com.hikvision.hikconnect.axiom2.setting.ipc;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A linked camera's address edited on its page (its only address field) is the one its page shows again; a deleted camera leaves the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class IpcChannelSettingActivityTest {
    private static final String CHANNELS = "/ISAPI/ContentMgmt/InputProxy/channels";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q13572468", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        hub.isapi.put("/ISAPI/ContentMgmt/capabilities", "{\"inputProxyNums\":4}");
        hub.isapi.put(CHANNELS + "/capabilities", "{}");
        // channel(1, ...) and channel(2, ...) become rows 0 and 1 of the list, and the status list
        // marks both as online.
        hub.isapi.put(CHANNELS, "{\"channelList\":[" + channel(1, "192.168.1.64") + "," + channel(2, "192.168.1.66") + "]}");
        hub.isapi.put(CHANNELS + "/status", "{\"channelStatusList\":[{\"id\":1,\"online\":true},{\"id\":2,\"online\":true}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q13572468");
    }

    /**
     * Builds one channelList entry in the shape the list reads: an id, plus the camera's address,
     * manage port, user name and input port.
     */
    private static String channel(int id, String ip) {
        return "{\"id\":" + id + ",\"sourceInputPortDescriptor\":{\"ipAddress\":\"" + ip
                + "\",\"managePortNo\":8000,\"userName\":\"admin\",\"srcInputPort\":1}}";
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void anEditedAddressIsShownAgainAndADeletedCameraLeavesTheList() throws Exception {
        ChannelListActivity list = openList();
        // The first camera's settings page is opened by tapping its row, and its edit page by
        // tapping the last button in that page's title bar.
        Activity edit = open(open(list, 0).findViewById(R.id.title_bar).findViewById(R.id.title_right_layout), null);
        // findViewById returns the first match in the tree, so getting the same view from the
        // whole page and from ly_content shows that the field typed into below is the page's first
        // address field.
        assertSame(edit.findViewById(R.id.et_ip_address), edit.findViewById(R.id.ly_content).findViewById(R.id.et_ip_address));
        ((EditText) edit.findViewById(R.id.ly_content).findViewById(R.id.et_ip_address)).setText("192.168.1.65");
        ViewGroup right = edit.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        // After typing, the edit page's last title-bar button is tapped, and the test waits for
        // the page to finish before it relies on the hub holding the new address.
        right.getChildAt(right.getChildCount() - 1).performClick();
        waitFor(edit::isFinishing);

        // A new list activity requests the channels again, so row 0 shows what the hub now keeps
        // rather than what the first list held.
        ChannelListActivity again = openList();
        assertEquals("192.168.1.65", ((EditText) open(again, 0).findViewById(R.id.ly_content).findViewById(R.id.et_ip_address)).getText().toString());

        View camera = open(again, 1).findViewById(R.id.ly_content);
        assertShows(camera, R.id.delete_btn, "Delete");
        camera.findViewById(R.id.delete_btn).performClick();
        // Delete asks for confirmation, and its positive button sends the delete; the list then
        // drops to one row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView rows = again.findViewById(R.id.rv_channel);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    private static ChannelListActivity openList() throws InterruptedException {
        ChannelListActivity list = Robolectric.buildActivity(ChannelListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_channel);
        // Polls until the adapter exists and holds the two seeded channels, because the rows
        // arrive only after the requests return.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        return list;
    }

    /** The settings page of the list's row at this position, as a tap opens it. */
    private static Activity open(ChannelListActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.rv_channel);
        // Creating and binding a holder by hand gives the row's view, with its click handling,
        // without measuring or laying out the list.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, position);
        row.itemView.performClick();
        // The tap only records the intent, so the settings page is built and set up from that
        // intent here.
        return Robolectric.buildActivity(IpcChannelSettingActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** The page the last button of this title bar opens (the settings page's edit). */
    private static Activity open(ViewGroup right, Object unused) {
        // The title bar's context is the page that holds it, and that page is where the
        // started-for-result intent is recorded.
        Activity page = (Activity) right.getContext();
        right.getChildAt(right.getChildCount() - 1).performClick();
        return Robolectric.buildActivity(IpcChannelSettingActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The channel number list ticks the camera's current channel. */
    @Test
    public void theChannelListTicksTheCurrentChannel() {
        // Four channel numbers are offered, and the camera's current number is 2.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), IpcChannelListActivity.class)
                .putExtra("key_channel_num", 4).putExtra("key_channel_no", 2);
        IpcChannelListActivity numbers = Robolectric.buildActivity(IpcChannelListActivity.class, open).setup().get();
        OnScreen.layOut(numbers.findViewById(android.R.id.content));
        assertEquals(0, numbers.findViewById(R.id.title_bar).getTop());
        RecyclerView list = numbers.findViewById(R.id.rv_channel);
        RecyclerView.ViewHolder second = list.getAdapter().createViewHolder(list, 0);
        // Position 1 is the second row, channel number 2, which matches key_channel_no; so its
        // tick is the one expected to carry the camera word followed by 2.
        list.getAdapter().bindViewHolder(second, 1);
        assertShows(second.itemView, R.id.iv_checked, numbers.getString(R.string.kCamera) + " 2");
    }
}
