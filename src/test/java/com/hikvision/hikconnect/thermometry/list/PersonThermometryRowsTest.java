package com.hikvision.hikconnect.thermometry.list;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.hcnetsdk.jna.HCNetSDKJNAInstance;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository;
import com.hikvision.hikconnect.thermometry.R;
import com.hikvision.hikconnect.thermometry.list.widget.PopupDialog;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * On a phone the temperature-screening list shows a device's title and its channel one under the
 * other, and the device's setting icon offers both thermal channels to choose from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PersonThermometryRowsTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        if (cloud != null) cloud.close();
    }

    @Test
    public void theListAndTheChannelChoiceShowSeveralRows() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 2);
        device.camera(1).tempServiceEnable = true;
        device.camera(2).tempServiceEnable = true;
        device.siteId = "site-7";
        device.siteName = "Front office";
        device.accountPassword = "abcd1234";
        device.isapi.put("/ISAPI/System/Network/capabilities", "<NetworkCap><isSupportBond>false</isSupportBond></NetworkCap>");
        device.isapi.put("/ISAPI/System/Network/interfaces", "<NetworkInterfaceList><NetworkInterface><id>1</id>"
                + "<IPAddress><ipAddress>192.0.2.41</ipAddress></IPAddress></NetworkInterface></NetworkInterfaceList>");
        device.isapi.put("/ISAPI/Security/adminAccesses", "<AdminAccessProtocolList><AdminAccessProtocol><id>1</id>"
                + "<protocol>DEV_MANAGE</protocol><portNo>8000</portNo></AdminAccessProtocol></AdminAccessProtocolList>");
        HCNetSDK.Device terminal = HCNetSDK.getInstance().addDevice("192.0.2.41", 8000, "Q55667788", "admin", "abcd1234");
        HCNetSDKJNAInstance.isapi(terminal).put("/ISAPI/AccessControl/maskDetection/capabilities",
                "{\"MaskDetectionCap\":{\"enable\":{\"@opt\":[true,false]}}}");
        DeviceManager.getDevice("Q55667788").remote();
        HikConvergenceRepository.syncDeviceSerials(Collections.singletonList("Q55667788")).remote();

        PersonThermometryActivity activity = Robolectric.buildActivity(PersonThermometryActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.recyclerView)).getRefreshableView();
        for (int i = 0; i < 300 && list.findViewById(R.id.settingIv) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layOut(list);
        }
        // the device's title row and its channels' row are both on the screen
        assertNotNull("the channel row is not laid out", list.findViewHolderForAdapterPosition(1));

        list.findViewById(R.id.settingIv).performClick();
        Dialog popup = null;
        for (int i = 0; i < 300 && !(popup instanceof PopupDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            popup = ShadowDialog.getLatestDialog();
        }
        assertTrue("no channel choice", popup instanceof PopupDialog);
        RecyclerView channels = popup.findViewById(R.id.recyclerView);
        layOut(channels.getRootView());
        assertNotNull("the first channel is not laid out", channels.findViewHolderForAdapterPosition(0));
        assertNotNull("the second channel is not laid out", channels.findViewHolderForAdapterPosition(1));
    }
}
