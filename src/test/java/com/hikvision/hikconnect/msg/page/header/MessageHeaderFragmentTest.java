/*
 * Checks that the message tab's header shows an entry for each kind of message the account holds,
 * and drops the call entry once its only call is deleted. The test seeds a call, a service message
 * and a linkage record on the local cloud server and counts the header's visibility events through
 * EventBus. It then follows the call entry into the call log activity and deletes the call there.
 * Finally it returns to the tab by restarting its paused and stopped host. tearDown destroys
 * whichever activities are still alive before closing the server.
 */
package com.hikvision.hikconnect.msg.page.header;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.msg.R;
import com.hikvision.hikconnect.msg.base.MyPullToRefreshRecyclerView;
import com.hikvision.hikconnect.msg.page.calling.CallingMessageListActivity;
import com.hikvision.hikconnect.sdk.arouter.MsgService;
import com.hikvision.hikconnect.sdk.eventbus.MsgHeaderTabVisibleEvent;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The message tab's header: an entry per other kind of message the account has, opening its list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MessageHeaderFragmentTest {
    private CloudServer cloud;
    private ActivityController<AppCompatActivity> host;
    /**
     * Set only while the call log is open; the test nulls it after destroying it, so tearDown does
     * not destroy it a second time.
     */
    private ActivityController<CallingMessageListActivity> calls;

    @After
    public void tearDown() {
        // The call log goes first, then the tab's host that started it.
        if (calls != null) {
            calls.destroy();
        }
        if (host != null) {
            host.destroy();
        }
        cloud.close();
    }

    @Test
    public void theCallEntryLeavesTheHeaderOnceItsCallsAreDeleted() throws Exception {
        // initializeApp throws when a default app already exists, so it is only called when none
        // is registered.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setProjectId("hikconnect-test").setApiKey("test").build());
        }
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device door = cloud.state.addDevice(ann, "D30000001", "ABCDEF", 1);
        CloudState.Call call = cloud.state.addCall(door,
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 09:15:00");
        // Installer Ltd is the text the service entry is later expected to show.
        cloud.state.addServiceMessage(ann, 2, "Installer Ltd", "site-1", "Shop");
        cloud.state.addLinkageRecord(door, 10003, door, 10000, System.currentTimeMillis());

        // the header posts its visibility after the calls and after the linkage records are read
        TabEvents events = new TabEvents();
        // Registered before the fragment is built so no early event is missed; the default
        // EventBus is shared process-wide, hence the unregister once two events are counted.
        EventBus.getDefault().register(events);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment page = ARouter.getInstance().navigation(MsgService.class).getMsgFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View header = page.requireView();
        waitFor(() -> header.findViewById(R.id.ll_header_call).getVisibility() == View.VISIBLE
                && header.findViewById(R.id.ll_header_service).getVisibility() == View.VISIBLE);
        // the service entry keeps the newest message's sender once the linkage records are read too
        waitFor(() -> events.count.get() >= 2);
        EventBus.getDefault().unregister(events);
        assertEquals("Installer Ltd", serviceText(header));

        // the call entry opens the call log, where the call is deleted
        header.findViewById(R.id.ll_header_call).performClick();
        // Robolectric only records the started intent, so the call log activity is built from it
        // by hand.
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(CallingMessageListActivity.class.getName(), opened.getComponent().getClassName());
        // Pausing and stopping the tab's host matches it being covered by the new activity, so the
        // later restart and resume replay the return to it.
        host.pause().stop();
        calls = Robolectric.buildActivity(CallingMessageListActivity.class, opened).setup();
        RecyclerView list = ((MyPullToRefreshRecyclerView) calls.get().findViewById(R.id.message_list)).getRefreshableView();
        // Exactly one row: the seeded call.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The exact 1080 by 4000 layout binds the row so its view holder can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_layout).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the page reloads its list after the delete: left once the reload has shown the empty list
        waitFor(() -> call.msgStatus == 2
                && calls.get().findViewById(R.id.no_message_layout).getVisibility() == View.VISIBLE);

        // back on the message tab: the call entry is gone, the service entry stays
        calls.pause().stop().destroy();
        calls = null;
        // restart then resume brings the host back to the foreground; after that the header's call
        // entry must turn GONE while the service entry stays.
        host.restart().resume();
        waitFor(() -> header.findViewById(R.id.ll_header_call).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_header_service).getVisibility());
    }

    private static String serviceText(View header) {
        return ((TextView) header.findViewById(R.id.tv_header_service_message)).getText().toString();
    }

    /** Counts the header's visibility events. */
    public static class TabEvents {
        /**
         * Atomic because EventBus by default delivers on the posting thread, which need not be the
         * test thread.
         */
        final AtomicInteger count = new AtomicInteger();

        /**
         * EventBus only finds public subscriber methods, so both the class and this method are
         * public.
         */
        @Subscribe
        public void onTabVisible(MsgHeaderTabVisibleEvent event) {
            count.incrementAndGet();
        }
    }

    /** Lets the requests run on their threads and the main looper's clock go on until done. */
    private static void waitFor(BooleanSupplier done) {
        // Up to 300 rounds, each moving the looper clock 100 ms and sleeping 50 ms for request
        // threads; the condition is checked straight after, with no last idle.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        assertEquals(true, done.getAsBoolean());
    }
}
