/*
 * Covers adding a camera on the hub's camera channel page. setUp stubs a hub with an
 * inputProxyNums of 4, an empty channel list and status, and a camera answering at 192.168.1.64.
 * The first test taps add and checks the next screen is IpcChannelSettingActivity. It fills that
 * screen's form and taps the title bar's last right button, waits for that screen to finish, then
 * checks the channel the hub stored and the single row the list then shows. The second test
 * removes the capability answer and the stored capability, then expects tapping add to show a
 * toast whose limit is 0. tearDown closes the cloud after each test.
 */
package com.hikvision.hikconnect.axiom2.setting.ipc;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.util.CapabilityManager;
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
import org.robolectric.shadows.ShadowToast;

/** A camera typed in on the hub's camera channel page is linked to the hub and listed as its channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ChannelListActivityTest {
    /**
     * The page reads the channel list from this path, and the first test reads the added camera
     * back from it.
     */
    private static final String CHANNELS = "/ISAPI/ContentMgmt/InputProxy/channels";

    private CloudServer cloud;
    /**
     * The hub is kept in a field so the tests can change its answers and read what the page
     * stored.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q13572468", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        // inputProxyNums 4 gives the hub a channel limit. The second test removes this answer.
        hub.isapi.put("/ISAPI/ContentMgmt/capabilities", "{\"inputProxyNums\":4}");
        hub.isapi.put(CHANNELS + "/capabilities", "{}");
        hub.isapi.put(CHANNELS, "{\"channelList\":[]}");
        hub.isapi.put(CHANNELS + "/status", "{\"channelStatusList\":[]}");
        hub.camerasOnNetwork.put("192.168.1.64", 1);
        Axiom2DataManager.getInstance().setSerialNo("Q13572468");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aCameraTypedInIsLinkedToTheHub() throws Exception {
        // The settings list's "IPC management" row starts this page with a plain intent.
        ChannelListActivity channels = Robolectric.buildActivity(ChannelListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)).setup().get();
        OnScreen.layOut(channels.findViewById(android.R.id.content));
        // Once laid out, the title bar must start at the top of the content, at 0.
        assertEquals(0, channels.findViewById(R.id.title_bar).getTop());
        TextView add = channels.findViewById(R.id.tv_add);
        // The add text becomes visible later, so the test waits before clicking it.
        waitFor(() -> add.getVisibility() == android.view.View.VISIBLE);
        add.performClick();

        // The click only records an intent. Its target class is checked before the screen is built
        // from it.
        Intent opened = shadowOf(channels).getNextStartedActivity();
        assertEquals(IpcChannelSettingActivity.class.getName(), opened.getComponent().getClassName());
        IpcChannelSettingActivity setting = Robolectric.buildActivity(IpcChannelSettingActivity.class, opened).setup().get();
        OnScreen.layOut(setting.findViewById(android.R.id.content));
        assertEquals(0, setting.findViewById(R.id.title_bar).getTop());
        // The IP address, port, user name and password fields are looked up inside the ly_content
        // form.
        ViewGroup form = setting.findViewById(R.id.ly_content);
        ((EditText) form.findViewById(R.id.et_ip_address)).setText("192.168.1.64");
        ((EditText) form.findViewById(R.id.et_port)).setText("8000");
        ((EditText) form.findViewById(R.id.et_username)).setText("admin");
        ((EditText) form.findViewById(R.id.et_password)).setText("Cam12345");
        // The test taps the last child of the title bar's right layout to submit the form.
        ViewGroup right = setting.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        right.getChildAt(right.getChildCount() - 1).performClick();

        // The setting screen finishing marks the save as done, so the stored list can be read
        // afterwards.
        waitFor(setting::isFinishing);
        // The stored channel list is parsed and its first entry taken, since the hub had no
        // channels before the add.
        JsonObject linked = JsonParser.parseString(hub.isapi.get(CHANNELS)).getAsJsonObject()
                .getAsJsonArray("channelList").get(0).getAsJsonObject();
        // The new channel gets id 1, and its source descriptor must carry every value typed into
        // the form, with the port as a number.
        assertEquals(1, linked.get("id").getAsInt());
        JsonObject source = linked.getAsJsonObject("sourceInputPortDescriptor");
        assertEquals("192.168.1.64", source.get("ipAddress").getAsString());
        assertEquals(8000, source.get("managePortNo").getAsInt());
        assertEquals("admin", source.get("userName").getAsString());
        assertEquals("Cam12345", source.get("password").getAsString());

        // The list page is still alive and must refresh to a single row once the add is done.
        RecyclerView list = channels.findViewById(R.id.rv_channel);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        // The row's name must end with " 1", the new channel's number, and its status must read
        // the internet_normal string.
        assertTrue(((TextView) row.itemView.findViewById(R.id.tv_camera_name)).getText().toString().endsWith(" 1"));
        assertEquals(channels.getString(R.string.internet_normal),
                ((TextView) row.itemView.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void addWhileTheHubsLimitIsUnknownIsRefused() throws Exception {
        // the hub does not answer its capabilities, so no channel limit is known
        hub.isapi.remove("/ISAPI/ContentMgmt/capabilities");
        // The CapabilityManager entry for this serial is set to null as well, so the hub's
        // capability is absent there too.
        CapabilityManager.getInstance().setRacmCap("Q13572468", null);
        ChannelListActivity channels = Robolectric.buildActivity(ChannelListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)).setup().get();
        // Here the test clicks ly_add, not tv_add, and does not wait for the page to load first.
        channels.findViewById(R.id.ly_add).performClick();
        // With no limit known, the toast is formatted with a limit of 0.
        waitFor(() -> ShadowToast.showedToast(channels.getString(R.string.support_channel_limit, 0)));
    }
}
