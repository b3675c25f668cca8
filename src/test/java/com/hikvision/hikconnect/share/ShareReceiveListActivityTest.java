/*
 * Exercises the received-shares list against a stub cloud. Each test starts with ann signed in and
 * an offer of bob's device to ann. The list is opened, a row's Accept or Reject button is pressed,
 * and the test waits until both the stub's pending shares and the adapter rows reflect the choice.
 * Offers and requests share one adapter and are told apart by item class. Further tests cover a
 * sticky event, a failed load and an empty list.
 */
package com.hikvision.hikconnect.share;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.eventbus.ShareDeviceListEvent;
import com.hikvision.hikconnect.sdk.pre.model.share.RequestShareReceiveInfo;
import com.hikvision.hikconnect.sdk.pre.model.share.ShareReceiveInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The shares offered to the account are listed; accepting one shares the device, declining one drops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ShareReceiveListActivityTest {
    private CloudServer cloud;
    private CloudState.Account ann;
    private CloudState.Account bob;
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        bob = cloud.state.addAccount("bob", "secret2");
        device = cloud.state.addDevice(bob, "Q20261215", "ABCDEF", 1);
        device.name = "Bob's door";
        // False makes this an offer of bob's device to ann. Passing true, as later tests do,
        // records a request from the second account for the device instead.
        cloud.state.share(device, ann, false);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void acceptingAnOfferedShareSharesTheDevice() throws Exception {
        ListAdapter adapter = openList();
        clickOnRow(adapter, ShareReceiveInfo.class, com.hikvision.hikconnect.cameralist.R.id.accept);

        // Accepting clears the stub's pending offer and gives ann exactly that one device; the row
        // then leaves the list.
        waitUntil(() -> cloud.state.pendingShares(ann, false).isEmpty());
        assertEquals(java.util.Collections.singletonList(device), ann.sharedDevices);
        waitUntil(() -> listed(adapter, ShareReceiveInfo.class).isEmpty());
    }

    @Test
    public void decliningAnOfferedShareRemovesIt() throws Exception {
        ListAdapter adapter = openList();
        clickOnRow(adapter, ShareReceiveInfo.class, com.hikvision.hikconnect.cameralist.R.id.reject);

        waitUntil(() -> listed(adapter, ShareReceiveInfo.class).isEmpty());
        assertTrue(cloud.state.pendingShares(ann, false).isEmpty());
        assertTrue(ann.sharedDevices.isEmpty());
    }

    @Test
    public void acceptingARequestForMyDeviceSharesItWithTheAsker() throws Exception {
        CloudState.Device mine = cloud.state.addDevice(ann, "Q20261216", "ABCDEF", 1);
        // The device manager's remote read of ann's new device runs before the request is recorded
        // and the list is opened.
        DeviceManager.getDevice("Q20261216").remote();
        cloud.state.share(mine, bob, true).permission = 1;
        ListAdapter adapter = openList();
        RequestShareReceiveInfo asked = listed(adapter, RequestShareReceiveInfo.class).get(0);
        assertEquals(1, asked.getPermission());
        // No remark is set on the request, and it reads back as empty text rather than null.
        assertEquals("", asked.getShareUserRemark());
        clickOnRow(adapter, RequestShareReceiveInfo.class, com.hikvision.hikconnect.cameralist.R.id.accept);

        waitUntil(() -> cloud.state.pendingShares(ann, true).isEmpty());
        assertEquals(java.util.Collections.singletonList(mine), bob.sharedDevices);
        waitUntil(() -> listed(adapter, RequestShareReceiveInfo.class).isEmpty());
    }

    @Test
    public void decliningARequestForMyDeviceDropsIt() throws Exception {
        CloudState.Device mine = cloud.state.addDevice(ann, "Q20261216", "ABCDEF", 1);
        DeviceManager.getDevice("Q20261216").remote();
        cloud.state.share(mine, bob, true);
        ListAdapter adapter = openList();
        clickOnRow(adapter, RequestShareReceiveInfo.class, com.hikvision.hikconnect.cameralist.R.id.reject);

        waitUntil(() -> listed(adapter, RequestShareReceiveInfo.class).isEmpty());
        assertTrue(cloud.state.pendingShares(ann, true).isEmpty());
        assertTrue(bob.sharedDevices.isEmpty());
    }

    @Test
    public void aShareChangePostedBeforeTheListOpensIsHandled() throws Exception {
        // Posted sticky, the event is kept by the bus for subscribers that register later.
        // Removing it in finally keeps it from reaching later tests.
        EventBus.getDefault().postSticky(new ShareDeviceListEvent("1", "7"));
        try {
            openList();
        } finally {
            EventBus.getDefault().removeStickyEvent(ShareDeviceListEvent.class);
        }
        // EventBus logs an exception thrown by a subscriber under its own tag, so an error entry
        // there means the handler failed.
        assertTrue("the handler threw", ShadowLog.getLogsForTag("EventBus").stream().noneMatch(l -> l.type == Log.ERROR));
    }

    @Test
    public void aListThatFailsToLoadOffersARetry() throws Exception {
        // With the stub closed, the first load cannot reach the cloud.
        cloud.close();
        ShareReceiveListActivity activity = Robolectric.buildActivity(ShareReceiveListActivity.class).setup().get();
        com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshPinnedSectionListView list =
                activity.findViewById(com.hikvision.hikconnect.cameralist.R.id.myPullRefreshListView);
        View empty = list.getRefreshableView().getEmptyView();
        View retry = empty.findViewById(com.hikvision.hikconnect.cameralist.R.id.retry);

        waitUntil(() -> retry.isShown());
        assertEquals(View.GONE, empty.findViewById(com.hikvision.hikconnect.cameralist.R.id.progress).getVisibility());
        assertShows(empty, com.hikvision.hikconnect.cameralist.R.id.btnRetry, "Retry");
        // The content is laid out first, because view positions read 0 before layout, which would
        // let the top check pass trivially.
        layOut(activity.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, activity.findViewById(com.hikvision.hikconnect.cameralist.R.id.title_bar).getTop());
    }

    @Test
    public void anEmptyListSaysNothingIsShared() throws Exception {
        // The only offer is declined in the stub before the page opens, so the first load finds
        // nothing.
        cloud.state.settle(cloud.state.pendingShares(ann, false).get(0), false);
        ShareReceiveListActivity activity = Robolectric.buildActivity(ShareReceiveListActivity.class).setup().get();
        com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshPinnedSectionListView list =
                activity.findViewById(com.hikvision.hikconnect.cameralist.R.id.myPullRefreshListView);
        View empty = list.getRefreshableView().getEmptyView();

        waitUntil(() -> empty.findViewById(com.hikvision.hikconnect.cameralist.R.id.empty).isShown());
        assertShows(empty, com.hikvision.hikconnect.cameralist.R.id.empty, "No devices are shared with you.");
    }

    /**
     * Opens the page, waits for the offer from setUp to be its one offer row and checks that row's
     * serial. It returns the live adapter, so callers keep polling the same adapter for the rows
     * to change.
     */
    private ListAdapter openList() throws InterruptedException {
        ShareReceiveListActivity activity = Robolectric.buildActivity(ShareReceiveListActivity.class).setup().get();
        com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshPinnedSectionListView list =
                activity.findViewById(com.hikvision.hikconnect.cameralist.R.id.myPullRefreshListView);
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        waitUntil(() -> listed(adapter, ShareReceiveInfo.class).size() == 1);
        assertEquals("Q20261215", listed(adapter, ShareReceiveInfo.class).get(0).getSubSerial());
        return adapter;
    }

    /**
     * Clicks the given button on the first row whose item has the given class, after checking the
     * button's label. A fresh row view is built with no view to reuse and a throwaway parent. If
     * no item matches, nothing is clicked and no assertion fails here.
     */
    private static void clickOnRow(ListAdapter adapter, Class<?> type, int buttonId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                View row = adapter.getView(i, null, new FrameLayout(org.robolectric.RuntimeEnvironment.getApplication()));
                assertShows(row, buttonId, buttonId == com.hikvision.hikconnect.cameralist.R.id.accept ? "Accept" : "Reject");
                row.findViewById(buttonId).performClick();
                return;
            }
        }
    }

    /**
     * Returns the adapter's items of one class in adapter order, skipping the rest, since offers
     * and requests are listed together.
     */
    private static <T> List<T> listed(ListAdapter adapter, Class<T> type) {
        List<T> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                rows.add(type.cast(adapter.getItem(i)));
            }
        }
        return rows;
    }

    /**
     * Polls the condition, sleeping 50 ms and idling the main looper between checks, for at most
     * 300 rounds (about 15 seconds). The last assert turns a timeout into a test failure.
     */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
