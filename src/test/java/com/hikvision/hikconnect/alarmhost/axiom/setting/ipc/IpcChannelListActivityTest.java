/*
 * Walks the add-camera flow that starts on the hub's channel page. The add text opens the channel
 * setting page, where a recorder's address, port, user and password are typed and saved. The list
 * page that opens is then used to pick the recorder's third camera. The hub starts with no
 * channels, and camerasOnNetwork gives the typed address a count of 4, which is the number of
 * cameras the picker lists. After the picker finishes, the test reads the channel list stored on
 * the hub to check the source address and input port. It then checks that the first page now shows
 * one row whose name ends in " 3".
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

/** A recorder of several cameras typed in on a first-generation hub's channel page is linked by the camera picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class IpcChannelListActivityTest {
    private static final String CHANNELS = "/ISAPI/ContentMgmt/InputProxy/channels";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24681357", "ABCDEF", 4);
        hub.isapi.put(CHANNELS + "/capabilities", "{}");
        hub.isapi.put(CHANNELS, "{\"channelList\":[]}");
        hub.isapi.put(CHANNELS + "/status", "{\"channelStatusList\":[]}");
        // The recorder at this address reports 4 cameras; the picker's item count of 4 below comes
        // from this value.
        hub.camerasOnNetwork.put("192.168.1.70", 4);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681357");
        DeviceManager.getDevice("Q24681357").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theCameraPickedOnARecorderIsLinkedToTheHub() throws Exception {
        ChannelListActivity channels = Robolectric.buildActivity(ChannelListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)).setup().get();
        TextView add = channels.findViewById(R.id.tv_add);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();

        // Robolectric records the started intent instead of launching it, so the setting page is
        // built from that intent by hand.
        Intent opened = shadowOf(channels).getNextStartedActivity();
        IpcChannelSettingActivity setting = Robolectric.buildActivity(IpcChannelSettingActivity.class, opened).setup().get();
        layOut(setting.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, setting.findViewById(R.id.title_bar).getTop());
        ViewGroup form = setting.findViewById(R.id.ly_content);
        ((EditText) form.findViewById(R.id.et_ip_address)).setText("192.168.1.70");
        ((EditText) form.findViewById(R.id.et_port)).setText("8000");
        ((EditText) form.findViewById(R.id.et_username)).setText("admin");
        ((EditText) form.findViewById(R.id.et_password)).setText("Nvr12345");
        // The save control is taken to be the last child of the title bar's right layout; adding a
        // button after it would change what gets clicked.
        ViewGroup right = setting.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        right.getChildAt(right.getChildCount() - 1).performClick();

        // A one-element array lets the lambda store the intent it finds, since locals captured by
        // a lambda must be effectively final.
        Intent[] picking = new Intent[1];
        waitFor(() -> {
            // Each call consumes one started intent, so the loop drains them until one targets
            // IpcChannelListActivity and skips the others. Once an intent is found it is kept, and
            // later polls stop looking.
            for (Intent next; picking[0] == null && (next = shadowOf(setting).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null
                        && IpcChannelListActivity.class.getName().equals(next.getComponent().getClassName())) {
                    picking[0] = next;
                }
            }
            return picking[0] != null;
        });
        Intent pick = picking[0];
        IpcChannelListActivity list = Robolectric.buildActivity(IpcChannelListActivity.class, pick).setup().get();
        layOut(list.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, list.findViewById(R.id.title_bar).getTop());
        RecyclerView cameras = list.findViewById(R.id.rv_channel);
        assertEquals(4, cameras.getAdapter().getItemCount());
        // One holder of view type 0 is created and bound by hand, so no row needs to be laid out.
        RecyclerView.ViewHolder row = cameras.getAdapter().createViewHolder(cameras, 0);
        // Position 2 is zero-based, so this is the third of the four cameras.
        cameras.getAdapter().bindViewHolder(row, 2);
        row.itemView.performClick();
        // The holder is bound again after the click so it reflects the picked state; the label is
        // the camera string followed by position plus one, here 3.
        cameras.getAdapter().bindViewHolder(row, 2);
        assertShows(row.itemView, R.id.iv_checked, list.getString(R.string.kCamera) + " 3");

        // The picker finishes once a camera is chosen, and only then is the hub's channel list
        // expected to hold the new channel.
        waitFor(list::isFinishing);
        JsonObject linked = JsonParser.parseString(hub.isapi.get(CHANNELS)).getAsJsonObject()
                .getAsJsonArray("channelList").get(0).getAsJsonObject();
        JsonObject source = linked.getAsJsonObject("sourceInputPortDescriptor");
        assertEquals("192.168.1.70", source.get("ipAddress").getAsString());
        // Input port 3 is position 2 plus one, which matches the " 3" shown on the row.
        assertEquals(3, source.get("srcInputPort").getAsInt());

        RecyclerView rows = channels.findViewById(R.id.rv_channel);
        // The first page picks up the new channel on its own; the wait covers that update arriving
        // asynchronously.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder shown = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(shown, 0);
        assertTrue(((TextView) shown.itemView.findViewById(R.id.tv_camera_name)).getText().toString().endsWith(" 3"));
    }
}
