/*
 * Checks that the hub's camera channel list lays out both of its cameras. The test stubs a hub
 * with two channels, ids 1 and 2, both online. It opens the list page and polls until the adapter
 * holds two items, then lays out the list and asserts that position 1 has a view holder.
 */
package com.hikvision.hikconnect.axiom2.setting.ipc;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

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

/** On a phone the hub's camera channel list shows its cameras one under the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ChannelListRowsTest {
    private static final String CHANNELS = "/ISAPI/ContentMgmt/InputProxy/channels";
    /**
     * The test starts this cloud itself. tearDown skips closing when it was never set.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        // The null check keeps teardown from throwing when the test stops before starting the
        // cloud.
        if (cloud != null) cloud.close();
    }

    @Test
    public void bothCamerasAreOnTheScreen() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q13572471", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/ContentMgmt/capabilities", "{\"inputProxyNums\":4}");
        hub.isapi.put(CHANNELS + "/capabilities", "{}");
        // Both channels are built by the channel helper and differ only in id and IP address.
        hub.isapi.put(CHANNELS, "{\"channelList\":[" + channel(1, "192.168.1.64") + "," + channel(2, "192.168.1.66") + "]}");
        hub.isapi.put(CHANNELS + "/status", "{\"channelStatusList\":[{\"id\":1,\"online\":true},{\"id\":2,\"online\":true}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q13572471");

        ChannelListActivity list = Robolectric.buildActivity(ChannelListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_channel);
        // The loop tries up to 300 times with a 50 ms sleep each, about 15 seconds, and runs the
        // main looper's tasks until the adapter holds at least two items.
        for (int i = 0; i < 300 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // findViewHolderForAdapterPosition finds only rows that are laid out, so a non-null result
        // at position 1 means the second camera got a laid-out row.
        layOut(rows);
        assertNotNull("the second camera is not laid out", rows.findViewHolderForAdapterPosition(1));
    }

    /**
     * This builds one channel's JSON with the given id and IP, and a fixed port of 8000, user
     * admin and srcInputPort 1.
     */
    private static String channel(int id, String ip) {
        return "{\"id\":" + id + ",\"sourceInputPortDescriptor\":{\"ipAddress\":\"" + ip
                + "\",\"managePortNo\":8000,\"userName\":\"admin\",\"srcInputPort\":1}}";
    }
}
