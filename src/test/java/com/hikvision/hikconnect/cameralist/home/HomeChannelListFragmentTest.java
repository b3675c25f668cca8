/*
 * Tests the phone's device tab in card mode against a stub cloud. `setUp` registers an online
 * device, Hall, and an offline device, Yard, whose camera is offline too. Some tests add further
 * devices, such as an alarm hub, door stations or a solar camera, before the tab opens.
 * `openDeviceTab` creates a fresh activity with the home fragment and polls until both base
 * devices are listed, then lays the list out so holders exist. The tests then find holders by type
 * or by serial and tap or inspect them. Tests that change process-wide flags restore them in
 * `finally`.
 */
package com.hikvision.hikconnect.cameralist.home;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.add.localdevice.AddDeviceHomeActivity;
import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.BaseMultiItemAdapter;
import com.hikvision.hikconnect.cameralist.home.base.adapter.holder.ValueAddedServiceHolder;
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardAxiomViewHolder;
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardEntranceViewHolder;
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardIpcViewHolder;
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardIPCInfo;
import com.hikvision.hikconnect.cameralist.home.card.page.HomeCardChannelListFragment;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;
import com.hikvision.hikconnect.sdk.util.VoiceMessageUtil;
import com.hikvision.netsdk.HCNetSDK;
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

import java.io.InputStream;
import java.util.ArrayList;

/** The phone's device tab: the account's devices as cards, an offline one marked offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HomeChannelListFragmentTest {
    /**
     * A new stub server is started for each test and closed in `tearDown`.
     */
    private CloudServer cloud;
    /**
     * `openDeviceTab` sets this field, and tests read it to see which pages were started and to
     * reach system services.
     */
    private FragmentActivity activity;
    /**
     * The account is kept so individual tests can add more devices to it.
     */
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1).name = "Hall";
        CloudState.Device yard = cloud.state.addDevice(ann, "P10000002", "ABCDEF", 1);
        yard.name = "Yard";
        // The device and its first camera are both marked offline, so the camera tile itself is
        // drawn offline.
        yard.online = false;
        yard.cameras.get(0).online = false;
        DeviceManager.getDevice("P10000001").remote();
        DeviceManager.getDevice("P10000002").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** The device tab as the main tab shows it on a phone (its card mode), laid out. */
    private RecyclerView openDeviceTab() throws InterruptedException {
        // A fresh activity is created on each call; `setup` runs it through to resumed.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeChannelListFragment home = new HomeChannelListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "HOME").commitNow();
        // the tab refreshes the devices and their cameras from the cloud (the first test of this class leaves its cameras listed)
        RecyclerView list = null;
        // The loop polls for up to 300 rounds of 50 ms and continues until the list exists and
        // both Hall and Yard are in it. Other devices a test added are not waited for.
        for (int i = 0; i < 300 && (list == null || indexOf(list, "P10000001") < 0 || indexOf(list, "P10000002") < 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment card = home.getChildFragmentManager().findFragmentByTag("CARD");
            // Whenever the child fragment exists it must be the card-mode fragment, which is the
            // mode this class tests.
            assertTrue(card == null || card instanceof HomeCardChannelListFragment);
            list = card == null || card.getView() == null ? null
                    : ((PullToRefreshRecyclerView) card.requireView().findViewById(R.id.cameralist_rv)).getRefreshableView();
        }
        // The list is measured exactly and laid out at 720 by 5000, so every position in that
        // height gets a holder for lookups.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        return list;
    }

    @Test
    public void anOfflineDeviceShowsAsOffline() throws Exception {
        RecyclerView list = openDeviceTab();
        BaseMultiItemAdapter adapter = (BaseMultiItemAdapter) list.getAdapter();

        // `cardOf` fails with the list of items when a serial is missing, which makes a failure
        // here readable.
        CardIpcViewHolder hall = (CardIpcViewHolder) list.findViewHolderForAdapterPosition(cardOf(adapter, "P10000001"));
        CardIpcViewHolder yard = (CardIpcViewHolder) list.findViewHolderForAdapterPosition(cardOf(adapter, "P10000002"));
        assertEquals("Hall", hall.getDeviceNameText().getText().toString());
        assertEquals("Yard", yard.getDeviceNameText().getText().toString());
        // An online camera hides the offline overlay, so `GONE` here is the contrast for Yard's
        // `VISIBLE` below.
        assertEquals(View.GONE, hall.getBaseChannelViewHolder1().getOfflineLayout().getVisibility());
        // the Yard's camera tile is there, marked offline
        assertEquals("Camera 1", yard.getBaseChannelViewHolder1().getChannelNameText().getText().toString());
        assertEquals(View.VISIBLE, yard.getBaseChannelViewHolder1().getOfflineLayout().getVisibility());
    }

    @Test
    public void tappingACameraOpensItsLiveView() throws Exception {
        RecyclerView list = openDeviceTab();
        CardIpcViewHolder hall = (CardIpcViewHolder) list.findViewHolderForAdapterPosition(cardOf((BaseMultiItemAdapter) list.getAdapter(), "P10000001"));
        hall.getBaseChannelViewHolder1().getChannelItemLayout().performClick();

        // The live page is started from the activity, so the activity's shadow holds the intent.
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity", live.getComponent().getClassName());
        // The camera list passed to the live page holds one device and channel pair for the tapped
        // tile.
        ArrayList<SimpleDeviceCameraPair> cameras = live.getParcelableArrayListExtra("deviceCameras");
        assertEquals(1, cameras.size());
        assertEquals("P10000001", cameras.get(0).getDeviceSerial());
        assertEquals(1, cameras.get(0).getChannelNo());
    }

    /** With an alarm hub in the account the tab makes one alarm notification channel per panel sound; each sound plays. */
    @Test
    public void theAlarmChannelsSoundsAreInTheApp() throws Exception {
        // The model and sub-category the stub reports are what make this device an alarm hub for
        // the tab.
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24680247", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        hub.subCategory = "SCPPWA";
        DeviceManager.getDevice("Q24680247").remote();
        openDeviceTab();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The wait is on "alertuk", since the channels are created after the tab loads the hub,
        // possibly later than the list.
        for (int i = 0; i < 300 && manager.getNotificationChannel("alertuk") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Each listed channel id must exist and carry a sound URI. Reading one byte through the
        // content resolver proves that the sound resource resolves and is not empty.
        for (String id : VoiceMessageUtil.ukChannelIds) {
            NotificationChannel channel = manager.getNotificationChannel(id);
            try (InputStream sound = activity.getContentResolver().openInputStream(channel.getSound())) {
                assertTrue(id, sound.read() >= 0);
            }
        }
    }

    /** A second-generation hub's card shows its away-arm button's art. */
    @Test
    public void theHubCardsAwayArmButtonShowsItsArt() throws Exception {
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24680248", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        hub.subCategory = "SCPPWA";
        DeviceManager.getDevice("Q24680248").remote();
        RecyclerView list = openDeviceTab();
        CardAxiomViewHolder card = null;
        // The first laid-out holder of the hub card type is used; a holder that was not created
        // stays null and is skipped.
        for (int i = 0; card == null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof CardAxiomViewHolder) card = (CardAxiomViewHolder) holder;
        }
        ImageView awayArm = card.getAwayArmImage();
        // `isShown` needs every ancestor to be visible, and a non-zero width and height show that
        // the art was measured with a real size.
        assertTrue(awayArm.isShown());
        assertTrue(awayArm.getDrawable() != null && awayArm.getWidth() > 0 && awayArm.getHeight() > 0);
    }

    /** A door station's card opens the door dialog for the state the door keeps: its last command closed it, so it offers to open. */
    @Test
    public void theDoorCardsDialogShowsTheDoorsState() throws Exception {
        CloudState.Device door = cloud.state.addDevice(ann, "Q20261219", "ABCDEF", 1);
        door.model = "DS-K1T804MF";
        // The stub's ISAPI map gives the door's remote-control password, an open time of 5, and a
        // last command of close.
        door.isapi.put("/ISAPI/AccessControl/remoteControlPWCfg/door/1", "{\"RemoteControlPWCfg\":{\"password\":\"135790\"}}");
        door.isapi.put("door/openTime", "5");
        door.isapi.put("/ISAPI/AccessControl/RemoteControl/door/1", "<RemoteControlDoor><cmd>close</cmd><password>135790</password></RemoteControlDoor>");
        DeviceManager.getDevice("Q20261219").remote();
        RecyclerView list = openDeviceTab();
        CardEntranceViewHolder card = null;
        for (int i = 0; card == null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof CardEntranceViewHolder) card = (CardEntranceViewHolder) holder;
        }
        card.getDoorOperateImage().performClick();

        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The expected hint is the "open" text with the open time formatted as "5s", because the
        // stored last command was close.
        assertEquals(activity.getString(com.hikvision.hikconnect.entrance.R.string.entrace_open_hint, "5s"),
                ((android.widget.TextView) dialog.findViewById(com.hikvision.hikconnect.entrance.R.id.entrace_operate_hint_tv)).getText().toString());
    }

    /** A door station's card shows the picture of its model. */
    @Test
    public void theDoorCardShowsItsModelsPicture() throws Exception {
        CloudState.Device door = cloud.state.addDevice(ann, "Q20261220", "ABCDEF", 1);
        door.model = "DS-K1T804MF";
        DeviceManager.getDevice("Q20261220").remote();
        RecyclerView list = openDeviceTab();
        CardEntranceViewHolder card = null;
        for (int i = 0; card == null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof CardEntranceViewHolder) card = (CardEntranceViewHolder) holder;
        }

        // The background's creating resource id is compared, which ties the picture to this
        // model's card drawable.
        assertEquals(R.drawable.home_dsk8_card, shadowOf(card.getDeviceImage().getBackground()).getCreatedFromResId());
    }

    /**
     * The method returns -1 when the adapter is null or the serial is not found, so the polling
     * loop in `openDeviceTab` can keep trying.
     */
    private static int indexOf(RecyclerView list, String serial) {
        BaseMultiItemAdapter adapter = (BaseMultiItemAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CardIPCInfo && serial.equals(((CardIPCInfo) item).getDeviceInfo().getDeviceSerial())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unlike `indexOf`, this fails immediately, and its message dumps every item's string form to
     * show what was listed.
     */
    private static int cardOf(BaseMultiItemAdapter adapter, String serial) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof CardIPCInfo && serial.equals(((CardIPCInfo) item).getDeviceInfo().getDeviceSerial())) {
                return i;
            }
            items.append(item).append('\n');
        }
        throw new AssertionError(serial + " not in\n" + items);
    }

    @Test
    public void theNotificationsOffBannerShowsItsCloseButton() throws Exception {
        // Notifications are turned off before the tab opens, so the tab shows its
        // notifications-off banner.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        openDeviceTab();
        View home = activity.getSupportFragmentManager().findFragmentByTag("HOME").requireView();
        // The whole home view is laid out, because the banner sits outside the card list that
        // `openDeviceTab` lays out.
        layOut(home);

        ImageView close = home.findViewById(R.id.business_close_iv);
        assertTrue(close.isShown());
        assertTrue(close.getDrawable() != null && close.getWidth() > 0);
    }

    /** With people counting on the account, the tab's service row names the service it opens. */
    @Test
    public void theServiceRowNamesPeopleCounting() throws Exception {
        // This is a process-wide flag, so `finally` turns it off again even when the test fails,
        // keeping it from other tests.
        CommonVariables.supportFlowService.set(true);
        try {
            RecyclerView list = openDeviceTab();
            ValueAddedServiceHolder row = null;
            for (int i = 0; row == null && i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder instanceof ValueAddedServiceHolder) row = (ValueAddedServiceHolder) holder;
            }
            OnScreen.assertShows(row.itemView, R.id.passenger_flow_analysis_layout, "People counting");
        } finally {
            CommonVariables.supportFlowService.set(false);
        }
    }

    /** A device card's title shows its settings button's art. */
    @Test
    public void theCardsSettingsButtonShowsItsArt() throws Exception {
        RecyclerView list = openDeviceTab();
        CardIpcViewHolder hall = (CardIpcViewHolder) list.findViewHolderForAdapterPosition(cardOf((BaseMultiItemAdapter) list.getAdapter(), "P10000001"));
        ImageView settings = hall.itemView.findViewById(R.id.device_setting_iv);
        assertTrue(settings.isShown());
        assertTrue(settings.getDrawable() != null && settings.getWidth() > 0 && settings.getHeight() > 0);
    }

    /** The tab kept while its view is rebuilt (detached, then attached again) shows its cards again. */
    @Test
    public void theTabsCardsComeBackWhenItsViewIsRebuilt() throws Exception {
        openDeviceTab();
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("HOME");
        // Detaching destroys the fragment's view and attaching builds it again. Idling afterwards
        // lets the child "CARD" fragment recreate its own view.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.getChildFragmentManager().findFragmentByTag("CARD").getView() != null);
    }

    /** A solar camera whose status gives an empty remaining power shows its card, with the empty battery. */
    @Test
    public void aSolarCameraWithAnEmptyPowerReadingShowsAnEmptyBattery() throws Exception {
        CloudState.Device field = cloud.state.addDevice(ann, "P10000005", "ABCDEF", 1);
        field.name = "Field";
        field.supportExt = "{\"119\":\"1\"}";
        DeviceManager.getDevice("P10000005").remote();
        RecyclerView list = openDeviceTab();
        BaseMultiItemAdapter adapter = (BaseMultiItemAdapter) list.getAdapter();
        int card = cardOf(adapter, "P10000005");
        ((DeviceInfoEx) ((CardIPCInfo) adapter.getItem(card)).getDeviceInfo()).getStatusInfo().getOptionals().setPowerRemaining("");
        CardIpcViewHolder holder = (CardIpcViewHolder) list.findViewHolderForAdapterPosition(card);
        adapter.bindViewHolder(holder, card);

        ImageView battery = holder.getBaseChannelViewHolder1().getSolarPowerImage();
        assertEquals(View.VISIBLE, battery.getVisibility());
        // An empty power reading must show the zero-level battery art rather than hide the image.
        assertEquals(R.drawable.icon_equipment_power_0, shadowOf(battery.getDrawable()).getCreatedFromResId());
    }

    /** On a first start the tab shows the cards; one tap on the title's mode button turns them into the list, and the list is kept. */
    @Test
    public void oneTapOnTheModeButtonTurnsTheCardsIntoTheList() throws Exception {
        // The page mode is a process-wide value that the mode button changes, so it is saved here
        // and restored in `finally`.
        Integer mode = GlobalVariable.pageIndex.get();
        try {
            openDeviceTab();
            HomeChannelListFragment home = (HomeChannelListFragment) activity.getSupportFragmentManager().findFragmentByTag("HOME");
            home.requireView().findViewById(R.id.title_left_two_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The list mode is hosted by a child fragment tagged "LINE", and it must be the
            // visible one after the tap.
            Fragment line = home.getChildFragmentManager().findFragmentByTag("LINE");
            assertTrue(line != null && line.isVisible());
            // A stored value of 1 records list mode, so list mode is kept for later starts.
            assertEquals(Integer.valueOf(1), GlobalVariable.pageIndex.get());
        } finally {
            GlobalVariable.pageIndex.set(mode);
        }
    }

    /** "Manual add" of the "+" menu adds a LAN device by its address and port; it logs in and lists its channels. */
    @Test
    public void aDeviceAddedByHandLogsInAndListsItsChannels() throws Exception {
        openDeviceTab();
        LocalDeviceManagerTest.onWifi();
        // The network SDK stub registers a device at this address and port with these credentials.
        // It reports 4 analog channels, which the last assertion checks.
        HCNetSDK.getInstance().addDevice("10.0.0.16", 8001, "DS-7604NI0120260101AAWR000000016", "admin", "secret12").analogChannels = 4;

        activity.getSupportFragmentManager().findFragmentByTag("HOME").requireView().findViewById(R.id.title_right_btn).performClick();
        // The "+" button opens a popup window; its list is taken from the application's most
        // recent popup.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_scanlist);
        // Position 1 of the menu is the manual-add entry.
        menu.performItemClick(null, 1, 1);
        // The add page is built from the intent the menu item started, so it receives the same
        // extras.
        AddDeviceHomeActivity page = Robolectric.buildActivity(AddDeviceHomeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(R.id.deviceedit_devicename_row)).setText("Shop");
        assertEquals(page.getString(R.string.flow_c_input_ip), ((EditText) page.findViewById(R.id.et_ip_address)).getHint().toString());
        ((EditText) page.findViewById(R.id.et_ip_address)).setText("10.0.0.16");
        ((EditText) page.findViewById(R.id.et_port)).setText("8001");
        ((EditText) page.findViewById(R.id.deviceedit_username_row)).setText("admin");
        ((EditText) page.findViewById(R.id.deviceedit_password_row)).setText("secret12");
        // Saving logs in to the device; the page finishes only after a successful add.
        page.findViewById(R.id.save_btn).performClick();

        assertTrue(page.isFinishing());
        // The new device is the first local one, since no local devices were added before it.
        LocalDevice shop = LocalDeviceManager.getInstance().getDevices().get(0);
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(shop));
        assertEquals(4, shop.getAnalogChannels().size());
    }
}
