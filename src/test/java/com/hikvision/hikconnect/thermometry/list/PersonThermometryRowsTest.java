/*
 * Signs in a stub account, adds one device with temperature-enabled cameras, loads it into the
 * device manager and convergence repository, and opens the list activity. It then polls until a
 * given view appears in the pull-to-refresh RecyclerView. Each polling round sleeps 50 ms, idles
 * the main looper and lays the list out, because findViewById on the RecyclerView reaches only
 * child views that have been bound and laid out. recorderList builds the shared recorder setup for
 * four tests, while the first test and the door-station test set up their own devices.
 */
package com.hikvision.hikconnect.thermometry.list;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hcnetsdk.jna.HCNetSDKJNAInstance;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.constant.Constant;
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
        // If a test throws before starting the stub, cloud is still null, and the check keeps
        // tearDown from raising a second error over the first.
        if (cloud != null) cloud.close();
    }

    @Test
    public void theListAndTheChannelChoiceShowSeveralRows() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // Two channels, both enabled, give the channel-choice popup two rows to show.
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
        // The SDK terminal carries the same serial and password as the cloud record. Its
        // mask-detection capability answer offers enable as both true and false.
        HCNetSDK.Device terminal = HCNetSDK.getInstance().addDevice("192.0.2.41", 8000, "Q55667788", "admin", "abcd1234");
        HCNetSDKJNAInstance.isapi(terminal).put("/ISAPI/AccessControl/maskDetection/capabilities",
                "{\"MaskDetectionCap\":{\"enable\":{\"@opt\":[true,false]}}}");
        DeviceManager.getDevice("Q55667788").remote();
        HikConvergenceRepository.syncDeviceSerials(Collections.singletonList("Q55667788")).remote();

        PersonThermometryActivity activity = Robolectric.buildActivity(PersonThermometryActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.recyclerView)).getRefreshableView();
        // This waits for settingIv, the icon tapped next, laying out on each round so a freshly
        // bound row becomes findable.
        for (int i = 0; i < 300 && list.findViewById(R.id.settingIv) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layOut(list);
        }
        // the device's title row and its channels' row are both on the screen
        assertNotNull("the channel row is not laid out", list.findViewHolderForAdapterPosition(1));

        // findViewById returns the first settingIv in the list, which belongs to the one device
        // here.
        list.findViewById(R.id.settingIv).performClick();
        Dialog popup = null;
        // This polls for a PopupDialog specifically, since the latest dialog may first be of
        // another kind or still be null.
        for (int i = 0; i < 300 && !(popup instanceof PopupDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            popup = ShadowDialog.getLatestDialog();
        }
        assertTrue("no channel choice", popup instanceof PopupDialog);
        RecyclerView channels = popup.findViewById(R.id.recyclerView);
        // The whole popup window is laid out from its root before view holders are asked for,
        // because holders exist only for laid-out rows.
        layOut(channels.getRootView());
        // Positions 0 and 1 stand for the two temperature-enabled channels, 1 and 2.
        assertNotNull("the first channel is not laid out", channels.findViewHolderForAdapterPosition(0));
        assertNotNull("the second channel is not laid out", channels.findViewHolderForAdapterPosition(1));
    }

    /** A recorder's card carries its name, site and setting icon, as a camera's does, and its channels' row their names. */
    @Test
    public void aRecordersCardShowsItsNameSiteAndSettingIcon() throws Exception {
        // This uses two channels, with channel 1 online.
        RecyclerView list = recorderList(2, true);
        ImageView setting = list.findViewById(R.id.settingIv);
        assertNotNull("the recorder's card is not listed", setting);
        assertNotNull(setting.getDrawable());
        // A size above zero shows that the icon took part in layout, not only that it is present
        // in the view tree.
        assertTrue(setting.getWidth() > 0 && setting.getHeight() > 0);
        // "Back office" is the siteName that recorderList gives the recorder.
        assertEquals("Back office", ((TextView) list.findViewById(R.id.siteNameTv)).getText().toString());
        assertChannelNamed(list);
    }

    /** In the four-a-row layout the recorder's channels' row shows their names too. */
    @Test
    public void inFourARowTheRecordersChannelsShowTheirNames() throws Exception {
        // The flag is static, so the finally block puts it back and later tests do not inherit the
        // four-a-row layout.
        Constant.IS_FOUR_CHANNEL_LAYOUT = true;
        try {
            assertChannelNamed(recorderList(2, true));
        } finally {
            Constant.IS_FOUR_CHANNEL_LAYOUT = false;
        }
    }

    /** A channel that is offline says so in its tile. */
    @Test
    public void anOfflineChannelSaysSo() throws Exception {
        // Passing false marks channel 1 offline, so the first channel tile bound is the offline
        // one.
        View offline = recorderList(2, false).findViewById(R.id.offline_layout);
        assertEquals(View.VISIBLE, offline.getVisibility());
        assertTrue(words(offline).contains("|Offline|"));
        assertTrue(offline.getWidth() > 0 && offline.getHeight() > 0);
    }

    /** A recorder of more than eight channels ends in a Management bar, which holds its word and so has a size to tap. */
    @Test
    public void theManagementBarOfABigRecorderHasItsWordAndASize() throws Exception {
        // Nine channels is one more than eight, the case that adds a Management bar after the
        // channels.
        RecyclerView list = recorderList(9, true);
        // This scrolls 500 px at a time, up to 100 times, laying out after each scroll until the
        // bar at the bottom is bound. recorderList has already waited for the rows to load.
        for (int i = 0; i < 100 && list.findViewById(R.id.multi_bottom_layout) == null; i++) {
            list.scrollBy(0, 500);
            layOut(list);
        }
        View bar = list.findViewById(R.id.multi_bottom_layout);
        assertTrue(words(bar).contains("|Management|"));
        assertTrue("the bar has no size", bar.getWidth() > 0 && bar.getHeight() > 0);
    }

    /** A door station's card carries its name, site and setting icon, and its tap area its art. */
    @Test
    public void aDoorStationsCardShowsItsNameAndSettingIcon() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // This is a single-channel device given only a model, with no category or subcategory set,
        // unlike the recorder below.
        CloudState.Device door = cloud.state.addDevice(ann, "Q55667711", "ABCDEF", 1);
        door.model = "DS-K1T341";
        door.camera(1).tempServiceEnable = true;
        door.siteId = "site-9";
        door.siteName = "Gate";
        DeviceManager.getDevice("Q55667711").remote();
        HikConvergenceRepository.syncDeviceSerials(Collections.singletonList("Q55667711")).remote();

        PersonThermometryActivity activity = Robolectric.buildActivity(PersonThermometryActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.recyclerView)).getRefreshableView();
        // This waits on device_item, the card's tap area, instead of a channel name.
        for (int i = 0; i < 300 && list.findViewById(R.id.device_item) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layOut(list);
        }
        assertEquals("Gate", ((TextView) list.findViewById(R.id.siteNameTv)).getText().toString());
        ImageView setting = list.findViewById(R.id.settingIv);
        assertTrue(setting.getDrawable() != null && setting.getWidth() > 0);
        View item = list.findViewById(R.id.device_item);
        assertTrue("the card's tap area has no size", item.getWidth() > 0 && item.getHeight() > 0);
    }

    /**
     * findViewById returns the first channel_name_tv in the tree, so this checks the first
     * channel's tile: its name and that it was laid out with a size.
     */
    private static void assertChannelNamed(RecyclerView list) {
        TextView channel = list.findViewById(R.id.channel_name_tv);
        assertNotNull("the recorder's channels are not listed", channel);
        assertEquals("Camera 1", channel.getText().toString());
        assertTrue(channel.getWidth() > 0 && channel.getHeight() > 0);
    }

    /** The list of a signed-in account with a recorder of temperature channels in a site. */
    private RecyclerView recorderList(int channels, boolean firstChannelOnline) throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The channel count passed in sets how many cameras the stub device has, for example 9 for
        // the Management-bar test.
        CloudState.Device recorder = cloud.state.addDevice(ann, "Q55667799", "ABCDEF", channels);
        // The recorder is given the HKDVR category, while the other devices in this file keep the
        // stub's default.
        recorder.category = "HKDVR";
        // This runs from 1 to channels inclusive, so every camera is enabled. For example, 9
        // enables cameras 1 through 9.
        for (int channel = 1; channel <= channels; channel++) {
            recorder.camera(channel).tempServiceEnable = true;
        }
        // Only channel 1's online state is set, and the others keep the stub's default.
        recorder.camera(1).online = firstChannelOnline;
        recorder.siteId = "site-8";
        recorder.siteName = "Back office";
        DeviceManager.getDevice("Q55667799").remote();
        HikConvergenceRepository.syncDeviceSerials(Collections.singletonList("Q55667799")).remote();

        PersonThermometryActivity activity = Robolectric.buildActivity(PersonThermometryActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.recyclerView)).getRefreshableView();
        // This returns once a channel name is bound, or after about 15 seconds. In the second case
        // the caller's assertions fail on a null or empty list.
        for (int i = 0; i < 300 && list.findViewById(R.id.channel_name_tv) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layOut(list);
        }
        return list;
    }
}
