/*
 * Checks the linkage records tab of the service message screen. setUp signs an account in on the
 * local cloud server and records two runs of one rule: a click on the Button device switches the
 * Light device on. One run is a minute old with result 1, the other is from now with the default
 * result. Each test opens ServiceMessageTabActivity, moves its pager to the second page and waits
 * for both rows. One test checks row wording and result icons, the other that a failed refresh
 * empties the list.
 */
package com.hikvision.hikconnect.msg.page.linkage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.msg.R;
import com.hikvision.hikconnect.msg.base.MyPullToRefreshRecyclerView;
import com.hikvision.hikconnect.msg.page.service.ServiceMessageTabActivity;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The linkage records tab: what the account's linkage rules did, from the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LinkageRecordListFragmentTest {
    private CloudServer cloud;
    private ActivityController<ServiceMessageTabActivity> host;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device button = cloud.state.addDevice(ann, "D30000001", "ABCDEF", 1);
        button.name = "Button";
        CloudState.Device light = cloud.state.addDevice(ann, "D30000002", "ABCDEF", 1);
        light.name = "Light";
        DeviceManager.getDevice("D30000001").remote();
        DeviceManager.getDevice("D30000002").remote();
        // One shared timestamp keeps the two records exactly 60,000 ms apart, which fixes their
        // newest-first order.
        long now = System.currentTimeMillis();
        // 10003: a button clicked, 10000: switched on
        cloud.state.addLinkageRecord(button, 10003, light, 10000, now - 60_000).result = 1;
        cloud.state.addLinkageRecord(button, 10003, light, 10000, now);
    }

    @After
    public void tearDown() {
        // Each test assigns host before tearDown runs; the activity is destroyed before the server
        // it reads from is closed.
        host.destroy();
        cloud.close();
    }

    @Test
    public void theLinkageTabListsTheRunsNewestFirstWithTheirResult() {
        host = Robolectric.buildActivity(ServiceMessageTabActivity.class).setup();
        ((ViewPager) host.get().findViewById(R.id.vp_service_message)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((MyPullToRefreshRecyclerView) host.get().findViewById(R.id.linkage_record_list)).getRefreshableView();
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // The exact layout binds both rows so view holders exist at positions 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Button", text(newest, R.id.trigger_device_name));
        assertEquals(host.get().getString(R.string.event_click_button), text(newest, R.id.trigger_device_action));
        assertEquals("Light", text(newest, R.id.response_device_name));
        assertEquals(host.get().getString(R.string.event_switch_on), text(newest, R.id.response_device_action));
        // getCreatedFromResId names the drawable resource the icon was loaded from; the newest
        // record, left with the default result, must show the success icon.
        assertEquals(R.drawable.icon_linkage_suc, shadowOf(((android.widget.ImageView) newest.findViewById(R.id.linkage_result)).getDrawable()).getCreatedFromResId());
        View failed = list.findViewHolderForAdapterPosition(1).itemView;
        // Position 1 is the record from 60,000 ms earlier, whose result of 1 must show the fail
        // icon.
        assertEquals(R.drawable.icon_linkage_fail, shadowOf(((android.widget.ImageView) failed.findViewById(R.id.linkage_result)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFailedRefreshLeavesNoneOfTheOldRows() {
        host = Robolectric.buildActivity(ServiceMessageTabActivity.class).setup();
        ((ViewPager) host.get().findViewById(R.id.vp_service_message)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        MyPullToRefreshRecyclerView pull = host.get().findViewById(R.id.linkage_record_list);
        waitFor(() -> pull.getRefreshableView().getAdapter().getItemCount() == 2);

        // With the server closed, setRefreshing(true) starts a reload that can only fail.
        cloud.close();
        pull.setRefreshing(true);
        // The retry layout is looked up from the list's grandparent, two levels above the
        // pull-to-refresh view.
        View retry = ((View) pull.getParent().getParent()).findViewById(R.id.refresh_layout);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // The two rows loaded earlier must be cleared, not left showing under the retry layout.
        assertEquals(0, pull.getRefreshableView().getAdapter().getItemCount());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lets the requests run on their threads and the main looper's clock go on until done. */
    private static void waitFor(BooleanSupplier done) {
        // Each of at most 300 rounds moves the looper clock 100 ms and sleeps 50 ms so request
        // threads can finish; a final idle runs queued work before the check.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
