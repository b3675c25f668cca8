/*
 * Drives the message tab's alarm list against the local cloud server. setUp signs one account in,
 * gives its Hall device two alarms dated today at 09:15 and 10:30, attaches the fragment ARouter
 * returns to a bare activity, and waits until both rows are loaded. Each test then works through
 * the page's own views (edit mode, selection, delete and read buttons, long press, filter page)
 * and checks the cloud state, the adapter's rows, or both. row and layOut force a layout so row
 * views can be read. The static firebaseProject and waitFor helpers also serve the alarm centre
 * test in this package.
 */
package com.hikvision.hikconnect.msg.page.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.hikvision.hikconnect.msg.R;
import com.hikvision.hikconnect.msg.base.MyPullToRefreshRecyclerView;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;
import com.hikvision.hikconnect.reactnative.bridge.HcReactNativeBaseBizModule;
import com.hikvision.hikconnect.sdk.arouter.MsgService;
import com.videogo.ezhybridnativesdk.EZReactActivity;
import com.ys.devicemgr.DeviceManager;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The message tab's alarm list: the account's alarm messages from the cloud, deleted, read, opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EventMessageListFragmentTest {
    /**
     * Both dates are formatted once per class load in the JVM's default time zone; DAY_BEFORE is 2
     * × 24 × 3600 × 1000 = 172,800,000 ms back, two days, so its alarms never share TODAY's date.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    private static final String DAY_BEFORE = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
            .format(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));

    private CloudServer cloud;
    private CloudState.Account ann;
    private CloudState.Alarm early;
    private CloudState.Alarm late;
    private ActivityController<AppCompatActivity> host;
    private AppCompatActivity activity;
    private EventMessageListFragment fragment;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        firebaseProject();
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        CloudState.Device hall = cloud.state.addDevice(ann, "D10000001", "ABCDEF", 1);
        hall.name = "Hall";
        DeviceManager.getDevice("D10000001").remote();
        early = cloud.state.addAlarm(hall, 1, 10002, TODAY + " 09:15:00");
        late = cloud.state.addAlarm(hall, 1, 10002, TODAY + " 10:30:00");

        // the main tab's message page, as it gets it
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = host.get();
        Fragment page = ARouter.getInstance().navigation(MsgService.class).getMsgFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The cast requires the service to hand out an EventMessageListFragment; any other type
        // fails here with ClassCastException.
        fragment = (EventMessageListFragment) page;
        list = ((MyPullToRefreshRecyclerView) fragment.requireView().findViewById(R.id.message_list)).getRefreshableView();
        // setUp returns only once the newest-first order is shown, so every test starts from the
        // same two loaded rows.
        waitFor(() -> shownIds().equals(Arrays.asList(late.alarmId, early.alarmId)));
    }

    /**
     * The Firebase project a phone's build gets from its google-services config (this build has
     * none); the message page asks Firebase for the push token (none without Play services).
     */
    static void firebaseProject() {
        // initializeApp throws when a default app already exists, and this runs before every test
        // of two classes, hence the early return.
        if (!FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            return;
        }
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("hikconnect-test").setApiKey("test").build());
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.destroy();
        }
        cloud.close();
    }

    @Test
    public void listsTheAccountsAlarmsNewestFirst() {
        assertEquals(Arrays.asList(late.alarmId, early.alarmId), shownIds());
        // Row 0 is the 10:30 alarm, and its time shows as hours and minutes without seconds.
        assertEquals("10:30", ((TextView) row(0).findViewById(R.id.message_time)).getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.message_unread).getVisibility());
        assertTrue(((ImageView) row(0).findViewById(R.id.message_unread)).getDrawable() != null);
    }

    @Test
    public void deletingAMessageRemovesItFromTheListAndTheCloud() {
        fragment.requireView().findViewById(R.id.iv_event_open_edit).performClick();
        // In edit mode a tap on row 1, the 09:15 alarm, selects it for the delete button.
        row(1).findViewById(R.id.message_layout).performClick();
        fragment.requireView().findViewById(R.id.del_text_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server's list and the adapter are each polled until they match; only the 10:30 alarm
        // may remain in both.
        waitFor(() -> cloud.state.alarmsOf(ann).size() == 1);
        assertEquals(late.alarmId, cloud.state.alarmsOf(ann).get(0).alarmId);
        waitFor(() -> adapter().getItemCount() == 1);
        assertEquals(Arrays.asList(late.alarmId), shownIds());
    }

    @Test
    public void longPressingAMessageAsksToDeleteItAndDeletesIt() {
        // Outside edit mode a long press opens the confirmation dialog itself; confirming deletes
        // the 09:15 alarm in row 1.
        row(1).findViewById(R.id.message_layout).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> cloud.state.alarmsOf(ann).size() == 1);
        assertEquals(late.alarmId, cloud.state.alarmsOf(ann).get(0).alarmId);
        waitFor(() -> shownIds().equals(Arrays.asList(late.alarmId)));
    }

    @Test
    public void clearingAllMessagesEmptiesTheListAndTheCloud() {
        // in edit mode with nothing chosen, the delete button clears every message
        fragment.requireView().findViewById(R.id.iv_event_open_edit).performClick();
        fragment.requireView().findViewById(R.id.del_text_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> cloud.state.alarmsOf(ann).isEmpty());
        waitFor(() -> fragment.requireView().findViewById(R.id.no_message_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, adapter().getItemCount());
        // The empty state must also carry the words No alarm, not only be visible.
        OnScreen.assertShows(fragment.requireView(), R.id.no_message_layout, "No alarm");
    }

    @Test
    public void markingAMessageReadReachesTheCloudAndClearsItsDot() {
        fragment.requireView().findViewById(R.id.iv_event_open_edit).performClick();
        // Only row 0, the 10:30 alarm, is selected, so late must turn read while early stays
        // unread.
        row(0).findViewById(R.id.message_layout).performClick();
        fragment.requireView().findViewById(R.id.read_text_button).performClick();

        waitFor(() -> late.read);
        assertEquals(false, early.read);
        waitFor(() -> adapter().getItems().get(0).getReadState() == 1);
        // The cleared dot is expected INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.message_unread).getVisibility());
    }

    @Test
    public void tappingAMessageOpensItsDetail() {
        row(1).findViewById(R.id.message_layout).performClick();
        // The tap changes row 1's content, so the list is laid out again before its views are
        // read.
        layOut();

        View opened = row(1);
        assertEquals(View.VISIBLE, opened.findViewById(R.id.message_detail_parent_layout).getVisibility());
        assertEquals(View.GONE, opened.findViewById(R.id.item_parent_layout).getVisibility());
        String type = fragment.getString(com.hikvision.hikconnect.sdk.R.string.alarm_type_motion_detection);
        assertEquals(type, ((TextView) opened.findViewById(R.id.detail_message_type)).getText().toString());
        // Only the tapped row expands; row 0 keeps its detail hidden.
        assertEquals(View.GONE, row(0).findViewById(R.id.message_detail_parent_layout).getVisibility());
    }

    @Test
    public void anOpenedMessagesButtonsShowTheirWords() {
        row(1).findViewById(R.id.message_layout).performClick();
        View opened = row(1);
        // Hidden buttons are skipped; each shown one must have text, and at least one of the three
        // must be shown.
        int shown = 0;
        for (int id : new int[] {R.id.bt_msg_detail_play_back, R.id.bt_msg_detail_live_view,
                R.id.bt_msg_detail_cloud_link_information}) {
            TextView button = opened.findViewById(id);
            if (button.isShown()) {
                shown++;
                assertTrue(opened.getResources().getResourceEntryName(id), button.getText().length() > 0);
            }
        }
        assertTrue(shown > 0);
    }

    @Test
    public void theFilterShowsTheAlarmsOfTheChosenDeviceAndDay() {
        // A second device gets one alarm today and one two days earlier, so the filter must leave
        // out both Hall alarms and the older yard alarm.
        CloudState.Device yard = cloud.state.addDevice(ann, "D10000002", "ABCDEF", 1);
        CloudState.Alarm yardToday = cloud.state.addAlarm(yard, 1, 10002, TODAY + " 08:00:00");
        cloud.state.addAlarm(yard, 1, 10002, DAY_BEFORE + " 08:00:00");

        fragment.requireView().findViewById(R.id.iv_event_open_filter).performClick();
        // The started intent is only recorded, not launched, so the filter page never runs; its
        // answer is delivered below through the bridge module.
        Intent filterPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(EZReactActivity.class.getName(), filterPage.getComponent().getClassName());
        // a page the manifest does not declare cannot be opened on a phone
        assertTrue("the filter page is not in the manifest", activity.getPackageManager().resolveActivity(filterPage, 0) != null);
        // deviceList is passed as the assertion message so a failure prints it; it must name the
        // Hall device.
        assertTrue(filterPage.getStringExtra("deviceList"), filterPage.getStringExtra("deviceList").contains("D10000001"));
        // the filter page hands back the chosen day and device through its bridge
        new HcReactNativeBaseBizModule(new ReactApplicationContext(activity.getApplication()))
                .completeSelectChoosePage(TODAY.substring(5), "D10000002");

        // The day went in as TODAY.substring(5), month and day without the yyyy- prefix, and the
        // device as D10000002; only yardToday matches both.
        waitFor(() -> shownIds().equals(Arrays.asList(yardToday.alarmId)));
    }

    @Test
    public void pullingUpTheFilteredListAddsTheNextPageWithoutRepeatingARow() throws Exception {
        CloudState.Device yard = cloud.state.addDevice(ann, "D10000002", "ABCDEF", 1);
        List<String> newestFirst = new ArrayList<>();
        // Minutes 40 down to 20 give 21 alarms, recorded newest first, and every minute has two
        // digits, so each time stays in HH:mm:ss form.
        for (int minute = 40; minute >= 20; minute--) {
            newestFirst.add(cloud.state.addAlarm(yard, 1, 10002, TODAY + " 08:" + minute + ":00").alarmId);
        }
        fragment.requireView().findViewById(R.id.iv_event_open_filter).performClick();
        new HcReactNativeBaseBizModule(new ReactApplicationContext(activity.getApplication()))
                .completeSelectChoosePage(TODAY.substring(5), "D10000002");
        // The first load holds 15 rows, the 15 newest of the 21.
        waitFor(() -> shownIds().equals(newestFirst.subList(0, 15)));

        // the user pulls the list up past its last row
        MyPullToRefreshRecyclerView pull = fragment.requireView().findViewById(R.id.message_list);
        // The listener is a private field of PullToRefreshBase, so it is read by reflection and
        // called directly with false in place of a real drag.
        java.lang.reflect.Field listener = com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase.class
                .getDeclaredField("onRefreshListener");
        listener.setAccessible(true);
        ((com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase.OnRefreshListener) listener.get(pull))
                .onRefresh(pull, false);

        // 21 rows means the next page added the remaining 6 (15 + 6); equality with newestFirst
        // then shows no row repeated or moved.
        waitFor(() -> shownIds().size() >= 21);
        assertEquals(newestFirst, shownIds());
    }

    @Test
    public void aFilterWhoseLoadFailsShowsNoneOfTheOldRows() {
        fragment.requireView().findViewById(R.id.iv_event_open_filter).performClick();
        // The server closes after the filter page opens but before its choice arrives, so the
        // filtered load has to fail.
        cloud.close();
        new HcReactNativeBaseBizModule(new ReactApplicationContext(activity.getApplication()))
                .completeSelectChoosePage(TODAY.substring(5), "D10000002");

        // The retry layout appearing marks the failed load; the two Hall rows from setUp must be
        // gone too.
        waitFor(() -> fragment.requireView().findViewById(R.id.refresh_layout).getVisibility() == View.VISIBLE);
        assertEquals(0, adapter().getItemCount());
    }

    /**
     * Alarm ids in adapter order, the order the rows appear on screen.
     */
    private List<String> shownIds() {
        List<String> ids = new ArrayList<>();
        for (AlarmLogInfoEx item : adapter().getItems()) {
            ids.add(item.alarmId);
        }
        return ids;
    }

    private EventMessageListAdapter adapter() {
        return (EventMessageListAdapter) list.getAdapter();
    }

    @Test
    public void theTitleBarsIconsShowArtAndEditingShowsItsWords() {
        View page = fragment.requireView();
        // Each listed title bar icon must carry a drawable; its resource entry name labels a
        // failure.
        for (int id : new int[] {R.id.iv_event_open_filter, R.id.iv_event_allread, R.id.iv_event_open_edit,
                R.id.iv_event_close_filter, R.id.iv_event_close_more}) {
            assertTrue(page.getResources().getResourceEntryName(id),
                    ((ImageView) page.findViewById(id)).getDrawable() != null);
        }
        page.findViewById(R.id.iv_event_open_edit).performClick();
        // In edit mode the cancel control must show the shared cancel string.
        assertEquals(activity.getString(R.string.hc_public_cancel),
                ((TextView) page.findViewById(R.id.iv_event_close_cancel)).getText().toString());
    }

    /**
     * Lays the list out first so a view holder exists for the position; a position outside the
     * 4000 px laid out would have none.
     */
    private View row(int position) {
        layOut();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void layOut() {
        // Running the main looper first lets pending adapter updates land before the measure.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Lets the requests run on their threads and the main looper's clock go on until done. */
    static void waitFor(BooleanSupplier done) {
        // At most 300 rounds: each advances the looper clock by 100 ms and sleeps 50 ms of real
        // time for request threads, about 30 s of looper time and 15 s of sleep in all.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A last idle drains work queued in the final round before the condition is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
