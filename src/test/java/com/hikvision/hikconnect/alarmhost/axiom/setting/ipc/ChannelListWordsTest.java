/*
 * Checks that the hub's camera channel page labels its add control with the add_channel string in
 * both of its states. While the hub reports no channels, the lone tv_add text carries the label;
 * once one channel is reported, the ly_add row under the list carries it. setUp seeds the cloud
 * server with empty channel capabilities, an empty channel list and an empty status list, then
 * points AxiomHubDataManager at the hub's serial before building the activity. The test then
 * rewrites the list and status and posts UpdateChannelListEvent so the open page fetches them
 * again.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.eventbus.UpdateChannelListEvent;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The first-generation hub's camera channel page names its add button, alone when empty and under the list once a camera is linked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ChannelListWordsTest {
    /**
     * Base path shared by the three seeded responses; capabilities and status are suffixes on it,
     * so all three stay in step if it changes.
     */
    private static final String CHANNELS = "/ISAPI/ContentMgmt/InputProxy/channels";

    private CloudServer cloud;
    private CloudState.Device hub;
    /**
     * Kept as a field so tearDown can take the same activity down its lifecycle after the test has
     * started it with setup().
     */
    private ActivityController<ChannelListActivity> screen;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24681366", "ABCDEF", 4);
        hub.isapi.put(CHANNELS + "/capabilities", "{}");
        hub.isapi.put(CHANNELS, "{\"channelList\":[]}");
        hub.isapi.put(CHANNELS + "/status", "{\"channelStatusList\":[]}");
        // The activity below is built with no intent, so this serial must match the device added
        // above for the page to read the seeded hub.
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681366");
        screen = Robolectric.buildActivity(ChannelListActivity.class);
    }

    @After
    public void tearDown() {
        // The activity is torn down first, while the server it talks to is still open.
        screen.pause().stop().destroy();
        cloud.close();
    }

    @Test
    public void theAddButtonsShowTheirWord() throws Exception {
        ChannelListActivity channels = screen.setup().get();
        layOut(channels.findViewById(android.R.id.content));
        // getTop only means something after the layOut call above; 0 puts the title bar at the top
        // of the content.
        assertEquals("the title bar stands on top", 0, channels.findViewById(R.id.title_bar).getTop());
        View page = channels.findViewById(android.R.id.content);
        String add = channels.getString(R.string.add_channel);
        // Loading is asynchronous, so the wait makes sure the empty state has rendered before its
        // text is checked.
        waitFor(() -> channels.findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
        assertShows(page, R.id.tv_add, add);

        // One channel with id 1 replaces the empty list; the status entry below uses the same id
        // so the channel is reported online.
        hub.isapi.put(CHANNELS, "{\"channelList\":[{\"id\":1,\"sourceInputPortDescriptor\":{\"ipAddress\":\"192.168.1.64\","
                + "\"managePortNo\":8000,\"userName\":\"admin\",\"srcInputPort\":1}}]}");
        hub.isapi.put(CHANNELS + "/status", "{\"channelStatusList\":[{\"id\":1,\"online\":true}]}");
        // The event prompts the open page to load again; without it the page would keep showing
        // the empty state.
        EventBus.getDefault().post(new UpdateChannelListEvent());
        // Both conditions mark the switch to the list state: the content is visible and the lone
        // add text is gone, leaving ly_add as the add control.
        waitFor(() -> channels.findViewById(R.id.ly_content).getVisibility() == View.VISIBLE
                && channels.findViewById(R.id.tv_add).getVisibility() == View.GONE);
        assertShows(page, R.id.ly_add, add);
    }
}
