/*
 * Exercises the call log screen against a local CloudServer holding two of ann's door station
 * calls from today. setUp starts CallingMessageListActivity and waits until its list shows the
 * later call above the earlier one. Each test then acts on rows or header controls and waits for
 * both the cloud's call records and the list or title to change. row lays the list out before
 * returning a view holder's view, and waitFor interleaves looper clock advances with real sleeps
 * so network replies get delivered. msgStatus stays 0 for an untouched call, becomes 1 after
 * reading and 2 after deleting.
 */
package com.hikvision.hikconnect.msg.page.calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.msg.R;
import com.hikvision.hikconnect.msg.base.MyPullToRefreshRecyclerView;
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The door station call log: the account's calls from the cloud, read and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CallingMessageListFragmentTest {
    /**
     * The current date as yyyy-MM-dd in the US locale; both calls are timed on it.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    private CloudServer cloud;
    /**
     * Kept so tests can check each call's msgStatus on the cloud and find its callingId in the
     * list.
     */
    private CloudState.Call early;
    private CloudState.Call late;
    private ActivityController<CallingMessageListActivity> host;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // initializeApp for the default app throws if one already exists in this process, so it
        // runs only when none is registered.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setProjectId("hikconnect-test").setApiKey("test").build());
        }
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device door = cloud.state.addDevice(ann, "D20000001", "ABCDEF", 1);
        early = cloud.state.addCall(door, TODAY + " 09:15:00");
        late = cloud.state.addCall(door, TODAY + " 10:30:00");

        host = Robolectric.buildActivity(CallingMessageListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        list = ((MyPullToRefreshRecyclerView) host.get().findViewById(R.id.message_list)).getRefreshableView();
        // Newest first: row 0 is late and row 1 is early, an order every test below relies on.
        waitFor(() -> shownIds().equals(Arrays.asList(late.callingId, early.callingId)));
    }

    @After
    public void tearDown() {
        host.destroy();
        cloud.close();
    }

    @Test
    public void deletingACallRemovesItFromTheListAndTheCloud() {
        // A long press on the row's message layout brings up the delete confirmation, and its
        // positive button confirms.
        row(1).findViewById(R.id.message_layout).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> early.msgStatus == 2);
        // Only the pressed call changes; the other one stays at 0.
        assertEquals(0, late.msgStatus);
        waitFor(() -> shownIds().equals(Arrays.asList(late.callingId)));
    }

    @Test
    public void deletingTheLastCallEmptiesTheList() {
        row(1).findViewById(R.id.message_layout).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shownIds().equals(Arrays.asList(late.callingId)));

        // After the first delete only one call is left, so it is now row 0.
        row(0).findViewById(R.id.message_layout).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> late.msgStatus == 2);
        waitFor(() -> shownIds().isEmpty());
    }

    @Test
    public void tappingAnUnreadCallMarksItReadOnTheCloud() {
        // Before the tap, the newest call's unread icon has a drawable.
        assertTrue(((ImageView) row(0).findViewById(R.id.message_unread)).getDrawable() != null);
        row(0).findViewById(R.id.message_layout).performClick();

        waitFor(() -> late.msgStatus == 1);
        assertEquals(0, early.msgStatus);
    }

    @Test
    public void theUnreadCountFromTheCloudIsShownAndClearedByReadingAll() {
        TextView title = host.get().findViewById(R.id.iv_event_close_title);
        String callLog = host.get().getString(R.string.tab_call_log);
        // Both calls are unread, so the title is the call log string followed by (2).
        waitFor(() -> title.getText().toString().equals(callLog + "(2)"));

        host.get().findViewById(R.id.iv_event_close_more).performClick();
        // The more icon opens a PopupWindow; its menu list is laid out at 600x600 so the first
        // item's view holder exists.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(R.id.lv_scanlist);
        items.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 600, 600);
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pop_window_item_layout).performClick();

        // Menu item 0 marks every call read: both cloud records reach 1 and the count drops out of
        // the title.
        waitFor(() -> early.msgStatus == 1 && late.msgStatus == 1);
        waitFor(() -> title.getText().toString().equals(callLog));
    }

    @Test
    public void theHeaderShowsItsIconsAndEditingItsCancel() {
        View page = host.get().findViewById(android.R.id.content);
        OnScreen.layOut(page);
        for (int id : new int[] {R.id.iv_event_close_filter, R.id.iv_event_close_more}) {
            ImageView icon = page.findViewById(id);
            // Each header icon must have an image and a non-zero size once the page is laid out on
            // 1080x1920.
            assertTrue(icon.getDrawable() != null && icon.getWidth() > 0 && icon.getHeight() > 0);
        }

        page.findViewById(R.id.iv_event_close_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView items = menu.getContentView().findViewById(R.id.lv_scanlist);
        OnScreen.layOut(items);
        // Menu item 1 switches the page to editing, after which the header's cancel control must
        // show Cancel.
        items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pop_window_item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        OnScreen.assertShows(page, R.id.iv_event_close_cancel, "Cancel");
    }

    /**
     * Collects the adapter's callingIds in display order, for comparison with the expected order.
     */
    private List<String> shownIds() {
        List<String> ids = new ArrayList<>();
        CallMessageListAdapter adapter = (CallMessageListAdapter) list.getAdapter();
        for (Object item : adapter.getItems()) {
            ids.add(((CallingInfo) item).getCallingId());
        }
        return ids;
    }

    /**
     * Idles first so pending list updates are applied, then lays the list out on 1080x4000 so the
     * row's view holder exists.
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
        // At most 300 rounds, each moving the looper clock 100 ms and sleeping 50 ms: up to 30 s
        // of looper time and about 15 s of real time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle delivers anything posted during the final sleep before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
