package com.hikvision.hikconnect.thermometry.list;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hcnetsdk.jna.HCNetSDKJNAInstance;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository;
import com.hikvision.hikconnect.thermometry.R;
import com.hikvision.hikconnect.thermometry.perview.ThermometryLivePlayActivity;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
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

import java.util.Collections;

/**
 * The temperature-screening list shows the account's devices whose channels have the temperature
 * service, with the name of their site; tapping a channel logs in to the device on the LAN with the
 * address, port and password the cloud keeps for it, and opens its live view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PersonThermometryActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aChannelTapLogsInToTheDeviceAndOpensLiveView() throws Exception {
        PersonThermometryActivity activity = openList(cloud, "Q12345678", "192.0.2.31", "abcd1234");

        tapChannel(activity);
        Intent started = waitForStart(activity);
        assertEquals(ThermometryLivePlayActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theDevicesHeaderShowsItsWordAndTheCardItsSettingArt() throws Exception {
        PersonThermometryActivity activity = openList(cloud, "Q12345679", "192.0.2.32", "abcd1234");

        ImageView setting = find(activity, R.id.settingIv);
        assertNotNull(setting.getDrawable());
        assertTrue(setting.getWidth() > 0 && setting.getHeight() > 0);
        layOut(activity.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, activity.findViewById(R.id.title_bar).getTop());
        list(activity).scrollToPosition(0);
        layOut(list(activity));
        assertTrue(words(list(activity)).contains("|My devices|"));
    }

    /** With the cloud out of reach the list still comes up, with its devices header, instead of loading forever. */
    @Test
    public void withTheCloudOutOfReachTheListStillComesUp() throws Exception {
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "Q12345670", "ABCDEF", 1).camera(1).tempServiceEnable = true;
        DeviceManager.getDevice("Q12345670").remote();
        cloud.close();

        PersonThermometryActivity activity = Robolectric.buildActivity(PersonThermometryActivity.class).setup().get();
        RecyclerView list = list(activity);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.scrollToPosition(0);
        layOut(list);
        assertTrue(words(list).contains("|My devices|"));
    }

    /**
     * A signed-in account's device with one temperature channel in a site, and the device on the LAN.
     * PersonThermometryPasswordTest opens the list with it too, in a process of its own: the app's
     * thermometry HTTP client keeps the address of the first cloud it was made for.
     */
    static PersonThermometryActivity openList(CloudServer cloud, String serial, String address, String cloudPassword) throws Exception {
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device device = cloud.state.addDevice(ann, serial, "ABCDEF", 1);
        device.camera(1).tempServiceEnable = true;
        device.siteId = "site-7";
        device.siteName = "Front office";
        device.accountPassword = cloudPassword;
        device.isapi.put("/ISAPI/System/Network/capabilities", "<NetworkCap><isSupportBond>false</isSupportBond></NetworkCap>");
        device.isapi.put("/ISAPI/System/Network/interfaces", "<NetworkInterfaceList><NetworkInterface><id>1</id>"
                + "<IPAddress><ipAddress>" + address + "</ipAddress></IPAddress></NetworkInterface></NetworkInterfaceList>");
        device.isapi.put("/ISAPI/Security/adminAccesses", "<AdminAccessProtocolList><AdminAccessProtocol><id>1</id>"
                + "<protocol>DEV_MANAGE</protocol><portNo>8000</portNo></AdminAccessProtocol></AdminAccessProtocolList>");
        HCNetSDK.Device terminal = HCNetSDK.getInstance().addDevice(address, 8000, serial, "admin", "abcd1234");
        HCNetSDKJNAInstance.isapi(terminal).put("/ISAPI/AccessControl/maskDetection/capabilities",
                "{\"MaskDetectionCap\":{\"enable\":{\"@opt\":[true,false]}}}");
        // what the main device list holds: the devices and the sites they are hosted in
        DeviceManager.getDevice(serial).remote();
        HikConvergenceRepository.syncDeviceSerials(Collections.singletonList(serial)).remote();

        PersonThermometryActivity activity = Robolectric.buildActivity(PersonThermometryActivity.class).setup().get();
        TextView site = null;
        for (int i = 0; i < 200 && site == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            site = find(activity, R.id.siteNameTv);
        }
        assertNotNull("the device is not listed", site);
        assertEquals("Front office", site.getText().toString());
        return activity;
    }

    private static RecyclerView list(PersonThermometryActivity activity) {
        return ((PullToRefreshRecyclerView) activity.findViewById(R.id.recyclerView)).getRefreshableView();
    }

    /** The view of this id in the list's rows; the list is scrolled to each row. */
    static <T extends View> T find(PersonThermometryActivity activity, int id) {
        RecyclerView list = list(activity);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            layOut(list);
            T view = list.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    static void tapChannel(PersonThermometryActivity activity) {
        find(activity, R.id.card_operate_layout).performClick();
    }

    private static Intent waitForStart(PersonThermometryActivity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("nothing started", started);
        return started;
    }
}
