package com.hikvision.hikconnect.flow.control.connect.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hcnetsdk.jna.HCNetSDKByJNA;
import com.hcnetsdk.jna.HCNetSDKJNAInstance;
import com.hikvision.hikconnect.flow.control.R;
import com.hikvision.hikconnect.flow.control.group.view.FlowGroupListActivity;
import com.hikvision.hikconnect.flow.control.realtime.view.FlowRealTimeDisplayActivity;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.netsdk.HCNetSDK;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Opening a group connects its counting devices: each logs in on the LAN with the account the cloud keeps and is armed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FlowDeviceConnectActivityTest {
    private static final String SERIAL = "DS-2CD6825G020260101AAWR000000019";

    private CloudServer cloud;
    private HCNetSDK.Device counter;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        counter = counterInGroup(cloud, SignedInAccount.ann(cloud), 40);
    }

    /**
     * A one-channel counting camera of the account, on the LAN at the address and port its network documents
     * give, connected to the group "g1" (Shop floor, the given limit) with its device account kept by the cloud.
     */
    public static HCNetSDK.Device counterInGroup(CloudServer cloud, CloudState.Account ann, int limit) {
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        device.isapi.put("/ISAPI/System/Network/capabilities", "<NetworkCap><isSupportBond>false</isSupportBond></NetworkCap>");
        device.isapi.put("/ISAPI/System/Network/interfaces", "<NetworkInterfaceList><NetworkInterface><id>1</id>"
                + "<IPAddress><ipAddress>10.0.0.19</ipAddress></IPAddress></NetworkInterface></NetworkInterfaceList>");
        device.isapi.put("/ISAPI/Security/adminAccesses", "<AdminAccessProtocolList><AdminAccessProtocol><id>1</id>"
                + "<protocol>DEV_MANAGE</protocol><portNo>8019</portNo></AdminAccessProtocol></AdminAccessProtocolList>");
        HCNetSDK.Device counter = HCNetSDK.getInstance().addDevice("10.0.0.19", 8019, SERIAL, "admin", "count123");
        counter.analogChannels = 1;
        CloudState.FlowGroup shop = new CloudState.FlowGroup("g1", "Shop floor");
        shop.threshold = limit;
        shop.devices.put(SERIAL, new String[] {"admin", "count123"});
        ann.flowGroups.add(shop);
        return counter;
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theGroupsDevicesAreConnected() throws Exception {
        FlowDeviceConnectActivity connect = openGroup();
        OnScreen.layOut(connect.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, connect.findViewById(R.id.title_bar).getTop());

        // every device connected: the screen goes on to the live occupancy of the group
        Intent next = awaitLiveOccupancy(connect);
        assertEquals("g1", next.getStringExtra("FLOW_GROUP_ID"));
        RecyclerView devices = ((PullToRefreshRecyclerView) connect.findViewById(R.id.deviceListRv)).getRefreshableView();
        layOut(devices);
        assertEquals(connect.getString(R.string.flow_c_connect_success),
                ((TextView) devices.getChildAt(0).findViewById(R.id.statusTv)).getText().toString());
        // the device has an alarm channel armed by that login: its people-counting alarm reaches the app
        HCNetSDKByJNA.NET_DVR_PDC_ALRAM_INFO info = new HCNetSDKByJNA.NET_DVR_PDC_ALRAM_INFO();
        assertEquals(1, HCNetSDKJNAInstance.raiseAlarm(counter, 4355, info));
    }

    /** The group row "Shop floor" on the groups list, tapped: the connect screen it opens. */
    public static FlowDeviceConnectActivity openGroup() throws InterruptedException {
        FlowGroupListActivity groups = Robolectric.buildActivity(FlowGroupListActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) groups.findViewById(R.id.flow_group_list_rv)).getRefreshableView();
        View row = null;
        for (int i = 0; i < 300 && row == null; i++) {
            layOut(list);
            for (int j = 0; j < list.getChildCount() && row == null; j++) {
                TextView name = list.getChildAt(j).findViewById(R.id.flow_group_name);
                row = name != null && "Shop floor".contentEquals(name.getText()) ? list.getChildAt(j) : null;
            }
        }
        row.performClick();
        Intent started = shadowOf(groups).getNextStartedActivity();
        assertNotNull(groups.getPackageManager().resolveActivity(started, 0));
        return Robolectric.buildActivity(FlowDeviceConnectActivity.class, started).setup().get();
    }

    /** Waits for the connect screen to open the live occupancy screen, and returns the intent. */
    public static Intent awaitLiveOccupancy(FlowDeviceConnectActivity connect) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent intent = shadowOf(connect).getNextStartedActivity();
            next = intent != null && intent.getComponent() != null ? intent : null;   // not the permission request
        }
        assertEquals(FlowRealTimeDisplayActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static void layOut(RecyclerView list) throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }
}
