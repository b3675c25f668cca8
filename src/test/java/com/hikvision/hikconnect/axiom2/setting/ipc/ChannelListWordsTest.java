/*
 * Builds a hub whose input-proxy capability reports four but whose channel list is empty, opens
 * the camera list against the stubbed cloud, and checks the words on the add controls once the add
 * label is visible. The cloud stub is started inside the test method and closed in tearDown.
 */
package com.hikvision.hikconnect.axiom2.setting.ipc;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.content.Intent;
import android.view.View;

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

/** The hub's camera list, with no camera yet, names its add controls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ChannelListWordsTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theAddControlsShowTheirWords() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q13572471", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        hub.isapi.put("/ISAPI/ContentMgmt/capabilities", "{\"inputProxyNums\":4}");
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/capabilities", "{}");
        // With an empty channelList and an empty channelStatusList the screen has no rows, and
        // that empty state is the one whose add controls are checked.
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels", "{\"channelList\":[]}");
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/status", "{\"channelStatusList\":[]}");
        // The screens find their hub through the shared data manager's serial number, so it must
        // match the device added above and be set before the activity is built.
        Axiom2DataManager.getInstance().setSerialNo("Q13572471");

        ChannelListActivity channels = Robolectric.buildActivity(ChannelListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)).setup().get();
        // The list fills in only after its requests return, so the test polls until the add label
        // turns visible instead of asserting straight after setup.
        waitFor(() -> channels.findViewById(R.id.tv_add).getVisibility() == View.VISIBLE);
        View page = channels.findViewById(android.R.id.content);
        assertShows(page, R.id.tv_add, "Add");
        assertShows(page, R.id.ly_add, "Add");
    }
}
