/*
 * Tests a camera card's title buttons and the tile of a favorite group on the phone's device tab.
 * `setUp` gives the signed-in account one device named Porch and saves its camera as a favorite
 * group called "Front" before the page opens. One test then taps the card's settings button and
 * share button, then the group's picture, and checks the intent each one starts. `porchCard` waits
 * until the card is listed and lays out the outer list. `favoriteCard` relies on that layout to
 * find the favorites row, so it must be called after `porchCard`. `setUp` and `tearDown` share the
 * cloud, page and home fields.
 */
package com.hikvision.hikconnect.cameralist.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.BaseMultiItemAdapter;
import com.hikvision.hikconnect.cameralist.home.base.HomePhoneCollectionAdapter;
import com.hikvision.hikconnect.cameralist.home.base.adapter.holder.HomePhoneCollectionViewHolder;
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardIpcViewHolder;
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardIPCInfo;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.device.ICameraInfo;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.elvoro.iVMS.manager.favorite.FavoriteManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The quick actions of the phone's device tab: a camera card's title buttons and a favorite group's picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HomeCardQuickActionTest {
    /**
     * A new stub server is started for each test and closed in `tearDown`, so device and account
     * state does not leak between tests.
     */
    private CloudServer cloud;
    private ActivityController<FragmentActivity> page;
    /**
     * The home fragment's child tagged "CARD" holds the recycler view that both lookup helpers
     * search.
     */
    private HomeChannelListFragment home;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "P10000003", "ABCDEF", 1).name = "Porch";
        DeviceManager.getDevice("P10000003").remote();
        // the camera kept as a favorite group, as the live view's favorite button keeps it
        List<ICameraInfo> porch = new ArrayList<>();
        // The camera's local info is taken in the form the favorites manager stores.
        porch.add(DeviceManager.getCamera("P10000003", 1).local().getCameraInfoEx());
        // The group is saved before the page is created, so the tab's first load can already show
        // it in the favorites row.
        FavoriteManager.getInstance().addCamerasByName("Front", porch);
        page = Robolectric.buildActivity(FragmentActivity.class).setup();
        home = new HomeChannelListFragment();
        page.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "HOME").commitNow();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** The Porch card once the device tab lists it, laid out. */
    private CardIpcViewHolder porchCard() throws InterruptedException {
        RecyclerView list = null;
        int index = -1;
        // The loop polls for up to 300 rounds of 50 ms each, idling the main looper so that posted
        // list updates get applied.
        for (int i = 0; i < 300 && index < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment card = home.getChildFragmentManager().findFragmentByTag("CARD");
            list = card == null || card.getView() == null ? null
                    : ((PullToRefreshRecyclerView) card.requireView().findViewById(R.id.cameralist_rv)).getRefreshableView();
            BaseMultiItemAdapter adapter = list == null ? null : (BaseMultiItemAdapter) list.getAdapter();
            for (int j = 0; adapter != null && j < adapter.getItemCount(); j++) {
                Object item = adapter.getItem(j);
                if (item instanceof CardIPCInfo && "P10000003".equals(((CardIPCInfo) item).getDeviceInfo().getDeviceSerial())
                        && !((CardIPCInfo) item).getDeviceInfo().getCameraList().isEmpty()) {
                    index = j;
                }
            }
        }
        // The assertion fails when 15 seconds pass without the device listed with cameras.
        assertTrue("Porch not listed", index >= 0);
        // The exact 720 by 5000 layout creates a holder for every position in range, which
        // `findViewHolderForAdapterPosition` needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        return (CardIpcViewHolder) list.findViewHolderForAdapterPosition(index);
    }

    @Test
    public void theQuickActionsOpenTheirPages() throws Exception {
        CardIpcViewHolder porch = porchCard();
        // The click is followed by idling, in case the routing work is posted to the main thread.
        porch.getSettingImage().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // routed by path, started from the application
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals("com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity", settings.getComponent().getClassName());
        assertEquals("P10000003", settings.getStringExtra("key_device_id"));

        // the owner's card offers sharing: the share page gets the device and its channel
        assertEquals(View.VISIBLE, porch.getShareImage().getVisibility());
        porch.getShareImage().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(page.get()).getNextStartedActivity();
        assertNotNull(share);
        assertEquals("shareUser", share.getStringExtra("entry"));
        // The shares extra is a JSON array with one entry holding the device serial and its
        // channel numbers, here only channel 1.
        assertEquals("[{\"subSerial\":\"P10000003\",\"channels\":[1]}]", share.getStringExtra("shares"));

        // tapping the favorite group's picture plays its cameras
        HomePhoneCollectionAdapter.ViewHolder front = favoriteCard();
        assertEquals("Front", front.getCollectionName().getText().toString());
        front.getBackgroundLayout().performClick();
        // Unlike the settings page, the live page is started from the activity, so its shadow is
        // read.
        Intent live = shadowOf(page.get()).getNextStartedActivity();
        assertNotNull(live);
        assertEquals("com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity", live.getComponent().getClassName());
        ArrayList<SimpleDeviceCameraPair> cameras = live.getParcelableArrayListExtra("deviceCameras");
        assertEquals(1, cameras.size());
        assertEquals("P10000003", cameras.get(0).getDeviceSerial());
        assertEquals(1, cameras.get(0).getChannelNo());
    }

    /** The favorite group's tile in the favorites row above the devices, laid out. */
    private HomePhoneCollectionAdapter.ViewHolder favoriteCard() {
        // The "CARD" fragment and its view are taken to exist here, because `porchCard` already
        // waited for them.
        RecyclerView list = ((PullToRefreshRecyclerView) home.getChildFragmentManager().findFragmentByTag("CARD")
                .requireView().findViewById(R.id.cameralist_rv)).getRefreshableView();
        BaseMultiItemAdapter adapter = (BaseMultiItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only positions that the earlier layout gave a holder can match. The first favorites
            // row found is the one used.
            if (list.findViewHolderForAdapterPosition(i) instanceof HomePhoneCollectionViewHolder) {
                RecyclerView row = ((HomePhoneCollectionViewHolder) list.findViewHolderForAdapterPosition(i)).getCollectionRv();
                // The row is a nested recycler view with its own layout; laying it out at 720 by
                // 400 creates the holder for its first tile.
                row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
                row.layout(0, 0, 720, 400);
                // Position 0 is the first tile, and the only favorite group here is "Front".
                return (HomePhoneCollectionAdapter.ViewHolder) row.findViewHolderForAdapterPosition(0);
            }
        }
        // The error is thrown when no laid-out position holds a favorites row.
        throw new AssertionError("no favorites row");
    }
}
