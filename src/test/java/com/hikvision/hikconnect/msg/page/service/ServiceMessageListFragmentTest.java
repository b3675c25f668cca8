/*
 * These tests drive the real service message tab against a local cloud server. setUp signs an
 * account in, seeds two messages and builds the tab activity, then waits until the list shows
 * both, the later-added one first. Each test then acts on a row or on pull-to-refresh and waits,
 * through waitFor, for the cloud's message objects or the views to change. The fields share the
 * server, both seeded messages, the activity controller and the inner RecyclerView. Two refresh
 * tests reach into the cloud state's message list to empty it or break it.
 */
package com.hikvision.hikconnect.msg.page.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.msg.R;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo;
import com.hikvision.hikconnect.site.activity.SiteOwnerTransferActivity;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The service messages a site sends the account: listed from the cloud, read and opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ServiceMessageListFragmentTest {
    private CloudServer cloud;
    /**
     * The seeded messages are the cloud's own objects, so tests read their read and accepted flags
     * to see what the app sent.
     */
    private CloudState.ServiceMessage request;
    private CloudState.ServiceMessage transfer;
    private ActivityController<ServiceMessageTabActivity> host;
    /**
     * The list inside the pull-to-refresh wrapper, read by shownIds and row.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // 2: a site asks to be trusted, 3: a site changes owner (the app's PushStatus)
        request = cloud.state.addServiceMessage(ann, 2, "Acme Security", "site-2", "Corner Shop");
        transfer = cloud.state.addServiceMessage(ann, 3, "Hall Site", "site-3", "Town Hall");

        // setup() takes the activity through create, start and resume. The idle that follows runs
        // the posted work, so the fragment's views exist before findViewById runs.
        host = Robolectric.buildActivity(ServiceMessageTabActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        list = ((PullToRefreshRecyclerView) host.get().findViewById(R.id.system_message_lv)).getRefreshableView();
        // The expected order puts transfer, added second, at position 0 and request at position 1.
        // This is why the trust-request tests use row(1).
        waitFor(() -> shownIds().equals(Arrays.asList(transfer.id, request.id)));
    }

    @After
    public void tearDown() {
        // The activity is destroyed before the server is closed, the reverse of the order in which
        // setUp created them.
        host.destroy();
        cloud.close();
    }

    @Test
    public void tappingAnUnreadMessageMarksItReadAndOpensIt() {
        // Position 1 is the trust request, by the order setUp waits for.
        View row = row(1);
        assertEquals("Acme Security", ((TextView) row.findViewById(R.id.founder_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.red_dot_iv).getVisibility());
        assertTrue(row.findViewById(R.id.red_dot_iv).getBackground() != null);

        row.findViewById(R.id.message_item_container_layout).performClick();

        // Marking a message read reaches the cloud, so the test waits on the server-side flag. The
        // transfer message staying unread shows that only the tapped message was marked.
        waitFor(() -> request.read);
        assertEquals(false, transfer.read);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.red_dot_iv).getVisibility());
        // The tap also starts the owner-transfer page with the message id as an extra. The shadow
        // records that intent without launching the activity.
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(SiteOwnerTransferActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(request.id, opened.getStringExtra("com.hikvision.hikconnect.EXTRA_MSG_ID"));
    }

    /** The site's trust request, opened from its row and agreed to: the cloud sees the answer to that request. */
    @Test
    public void aTrustRequestOpenedFromItsRowIsAgreedTo() throws Exception {
        answerTheTrustRequest(com.hikvision.hikconnect.site.R.id.agreeTv);
        assertEquals(Boolean.TRUE, request.accepted);
    }

    /** The site's trust request, opened from its row and refused: the cloud sees the refusal of that request. */
    @Test
    public void aTrustRequestOpenedFromItsRowIsRefused() throws Exception {
        answerTheTrustRequest(com.hikvision.hikconnect.site.R.id.rejectTv);
        assertEquals(Boolean.FALSE, request.accepted);
    }

    /** Opens the trust request from its row and taps the button (the permission statement agreed to), until the page closes. */
    private void answerTheTrustRequest(int button) {
        row(1).findViewById(R.id.message_item_container_layout).performClick();
        // The recorded intent is built into a real activity, so its buttons talk to the cloud.
        SiteOwnerTransferActivity page = Robolectric.buildActivity(SiteOwnerTransferActivity.class,
                shadowOf(host.get()).getNextStartedActivity()).setup().get();
        ((android.widget.CheckBox) page.findViewById(com.hikvision.hikconnect.site.R.id.agreementCb)).setChecked(true);
        // button is the agree or reject view id. The tests check request.accepted only after the
        // page is finishing.
        page.findViewById(button).performClick();
        waitFor(page::isFinishing);
    }

    @Test
    public void aRefreshThatFindsNoMessagesLeavesNoOldRows() throws Exception {
        // The cloud no longer holds the account's messages (the stand-in has no call that drops them).
        java.lang.reflect.Field held = CloudState.class.getDeclaredField("serviceMessages");
        // serviceMessages is private, so the test opens it by reflection to clear the messages the
        // cloud holds.
        held.setAccessible(true);
        ((List<?>) held.get(cloud.state)).clear();

        ((PullToRefreshRecyclerView) host.get().findViewById(R.id.system_message_lv)).setRefreshing(true);
        View empty = host.get().findViewById(R.id.empty_tv);
        // The empty view showing and an adapter count of 0 together prove that the rows from setUp
        // were dropped, not kept beside an empty result.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshThatSucceedsAfterAFailedOneHidesTheRetryView() throws Exception {
        java.lang.reflect.Field held = CloudState.class.getDeclaredField("serviceMessages");
        held.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<CloudState.ServiceMessage> messages = (List<CloudState.ServiceMessage>) held.get(cloud.state);
        PullToRefreshRecyclerView pull = host.get().findViewById(R.id.system_message_lv);
        // The retry and empty views are found under the pull view's grandparent rather than the
        // activity.
        View page = (View) pull.getParent().getParent();
        messages.clear();
        pull.setRefreshing(true);
        // A first, empty refresh settles the page before the failing one starts.
        waitFor(() -> page.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        // the cloud fails to answer (the stand-in answers 500 when its list breaks), so the retry view shows
        messages.add(null);
        pull.setRefreshing(true);
        View retry = page.findViewById(R.id.refresh_layout);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);

        // Clearing the null entry repairs the list. The new message for the same account
        // (request.to) is then the only one, so the list must show exactly later.id.
        messages.clear();
        CloudState.ServiceMessage later = cloud.state.addServiceMessage(request.to, 2, "Acme Security", "site-4", "Depot");
        pull.setRefreshing(true);
        waitFor(() -> shownIds().equals(Arrays.asList(later.id)));
        // GONE rather than INVISIBLE: the retry view leaves the layout once rows show again.
        assertEquals(View.GONE, retry.getVisibility());
    }

    /**
     * Reads the ids from the adapter's items rather than from views, so it does not depend on a
     * layout pass.
     */
    private List<String> shownIds() {
        List<String> ids = new ArrayList<>();
        for (SaasMessageInfo item : ((ServiceMessageAdapter) list.getAdapter()).getItems()) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * Idling first applies pending adapter updates. RecyclerView creates view holders only during
     * layout, so the list is measured and laid out at 1080x4000, which gives room for both rows
     * before findViewHolderForAdapterPosition is asked.
     */
    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the requests run on their threads and the main looper's clock go on until done. */
    private static void waitFor(BooleanSupplier done) {
        // Up to 300 rounds, each advancing the looper clock by 100 ms and sleeping 50 ms of real
        // time, about 15 s of wall time at most. The sleep lets request threads answer, and the
        // clock advance delivers their posted results.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle runs whatever the final round posted. The condition is then checked once
        // more, so a timeout fails with "timed out".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
