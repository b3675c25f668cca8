/*
 * Checks that the hub's channel list lays out both rows when the hub reports two online cameras,
 * so that position 1 gets a view holder after layout. The server is started inside the test, and
 * tearDown closes it only if it was started. The list loads asynchronously, so the test polls the
 * adapter while draining the main looper, then lays the RecyclerView out and asserts.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.ys.devicemgr.DeviceManager;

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
public class HubChannelListRowsTest {
    /**
     * Stays null if the test fails before starting the server, which is why tearDown checks it.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        if (cloud != null) cloud.close();
    }

    @Test
    public void bothRowsAreOnTheScreen() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The same serial is handed to AxiomHubDataManager and DeviceManager below; all three must
        // agree for the page to reach this device.
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681358", "ABCDEF", 4);
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/capabilities", "{}");
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels", "{\"channelList\":["
                + "{\"id\":1,\"sourceInputPortDescriptor\":{\"ipAddress\":\"192.168.1.64\",\"managePortNo\":8000,\"userName\":\"admin\",\"srcInputPort\":1}},"
                + "{\"id\":2,\"sourceInputPortDescriptor\":{\"ipAddress\":\"192.168.1.66\",\"managePortNo\":8000,\"userName\":\"admin\",\"srcInputPort\":1}}]}");
        // Status ids 1 and 2 match the two channel ids above, and both are online.
        hub.isapi.put("/ISAPI/ContentMgmt/InputProxy/channels/status", "{\"channelStatusList\":[{\"id\":1,\"online\":true},{\"id\":2,\"online\":true}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681358");
        DeviceManager.getDevice("Q24681358").remote();

        ChannelListActivity page = Robolectric.buildActivity(ChannelListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class)).setup().get();
        RecyclerView rows = page.findViewById(R.id.rv_channel);
        // Polls up to 300 times at 50 ms each, about 15 seconds, until the adapter exists and
        // holds both rows. Idling the main looper on each round lets posted results reach the UI.
        // If the loop runs out, the test carries on and the assertion below fails.
        for (int i = 0; i < 300 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Without layout the RecyclerView creates no holders, so findViewHolderForAdapterPosition
        // would return null even with both items in the adapter.
        layOut(rows);
        assertNotNull("the second camera is not laid out", rows.findViewHolderForAdapterPosition(1));
    }
}
