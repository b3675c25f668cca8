/*
 * Checks the door station's event list against a local cloud stub. setUp starts the stub, points
 * the app at it, logs an account in and registers a device with three access-control events: two
 * from the last two hours and one from 2001. Each test opens the list through
 * EntranceGuardServiceImpl, builds the started activity and reads card numbers from the list's
 * adapter, asserting which events appear and in what order. The default time zone is changed for
 * the whole class and restored in tearDown, so it cannot leak into later tests.
 */
package com.hikvision.hikconnect.entrance.eventlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.entrance.arouter.EntranceGuardServiceImpl;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshListView;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmDataInfo;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.AcsEventLog;
import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A door station's event list, opened through the entrance guard service, shows its events newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EntranceEventListActivityTest {
    private static final String SERIAL = "Q20261214";
    private CloudServer cloud;
    /**
     * Initialised when the test instance is built, before setUp changes the default, so tearDown
     * can put back the zone the JVM had.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // the phone and the door keep the time of a zone half an hour off the whole hours (UTC-9:30)
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Marquesas"));
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Run after the server URL is set, so no cached client keeps an earlier test's address.
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        // The stub session ids are stored so the app's requests carry this account's session.
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        com.hikvision.hikconnect.sdk.data.variable.UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        device.model = "DS-K1T671M";
        // Under the zone set above, the Z pattern writes the offset as -0930, matching a door that
        // records its own local time.
        SimpleDateFormat deviceTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        long now = System.currentTimeMillis();
        // Two hours and one hour old, so card 1002 is the newer and must head the list.
        device.acsEvents.add(new AcsEventLog.Event(5, 75, deviceTime.format(new Date(now - 7200_000L)), "1001", "attendance"));
        device.acsEvents.add(new AcsEventLog.Event(5, 76, deviceTime.format(new Date(now - 3600_000L)), "1002", "other"));
        // recorded before the start of the year: outside the default search
        device.acsEvents.add(new AcsEventLog.Event(5, 75, "2001-06-01T10:00:00+0000", "1003", "attendance"));
        // Called before any screen opens, so the device the screen asks for has been loaded once
        // from the stub.
        DeviceManager.getDevice(SERIAL).remote();
    }

    @After
    public void tearDown() {
        cloud.close();
        // Restores the JVM-wide default zone, which every later test would otherwise inherit.
        TimeZone.setDefault(zone);
    }

    @Test
    public void theDevicesEventsAreListedNewestFirst() throws Exception {
        PullToRefreshListView list = openEventList();
        // Waits for at least two cards rather than exactly two, so the exact comparison below
        // still catches the 2001 event if it leaks in.
        OnScreen.waitFor(() -> listedCards(list).size() >= 2);

        // The 2001 event is absent, and 1002 (one hour old) comes before 1001 (two hours old).
        assertEquals(java.util.Arrays.asList("1002", "1001"), listedCards(list));
    }

    /** An event of the last half hour is listed too: the search ends now in the zone's own offset. */
    @Test
    public void anEventOfTheLastHalfHourIsListed() throws Exception {
        SimpleDateFormat deviceTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        // Ten minutes old, less than the zone's half-hour offset, so a search end written half an
        // hour early would miss this event.
        cloud.state.device(SERIAL).acsEvents.add(new AcsEventLog.Event(5, 75,
                deviceTime.format(new Date(System.currentTimeMillis() - 600_000L)), "1005", "attendance"));

        PullToRefreshListView list = openEventList();
        OnScreen.waitFor(() -> listedCards(list).size() >= 3);

        assertEquals(java.util.Arrays.asList("1005", "1002", "1001"), listedCards(list));
    }

    /** A door with no events this year says so. */
    @Test
    public void aDoorWithNoEventsSaysSo() throws Exception {
        // A second device of the same account, given no events at all.
        CloudState.Device quiet = cloud.state.addDevice(cloud.state.findAccount("ann"), "Q20261299", "ABCDEF", 1);
        quiet.model = "DS-K1T671M";
        DeviceManager.getDevice("Q20261299").remote();
        View page = openEventList("Q20261299").getRootView();
        View none = page.findViewById(R.id.entrace_norecord_layout);
        // Waits until the empty-result layout is shown, then checks its text.
        OnScreen.waitFor(() -> none.getVisibility() == View.VISIBLE);

        OnScreen.assertShows(page, R.id.entrace_norecord_layout, page.getContext().getString(R.string.w28g_no_records));
        // The loading layout must be hidden once the empty result is shown.
        assertEquals(View.GONE, page.findViewById(R.id.loading_layout).getVisibility());
    }

    /** Pulling the list down from its top loads the events again: one recorded since is listed. */
    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        PullToRefreshListView list = openEventList();
        // The first load must finish before the new event is added, so only the pull can bring the
        // new event in.
        OnScreen.waitFor(() -> !listedCards(list).isEmpty());
        SimpleDateFormat deviceTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        cloud.state.device(SERIAL).acsEvents.add(new AcsEventLog.Event(5, 75,
                deviceTime.format(new Date(System.currentTimeMillis() - 60_000L)), "1004", "attendance"));

        long t = android.os.SystemClock.uptimeMillis();
        // A synthetic drag: down at y=100, moves every 10 pixels up to y=500, then up at 500,
        // which is a 400-pixel pull from the top of the list.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 500; y += 10) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_UP, 100, 500, 0));

        // Waits for the new card to appear, then checks the full order with 1004, one minute old,
        // first.
        OnScreen.waitFor(() -> listedCards(list).contains("1004"));
        assertEquals(java.util.Arrays.asList("1004", "1002", "1001"), listedCards(list));
    }

    private PullToRefreshListView openEventList() {
        return openEventList(SERIAL);
    }

    /**
     * The service starts the list activity from the application context; the shadow captures that
     * intent, and the activity is built from it so the extras the service chose are the ones used.
     */
    private PullToRefreshListView openEventList(String serial) {
        new EntranceGuardServiceImpl().openEntranceGuardWithFlag(RuntimeEnvironment.getApplication(), serial, false);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EntranceEventListActivity activity = Robolectric.buildActivity(EntranceEventListActivity.class, started).setup().get();
        return activity.findViewById(R.id.event_list_lv);
    }

    /** The cards of the events the list shows now. */
    private static List<String> listedCards(PullToRefreshListView list) {
        List<String> cards = new ArrayList<>();
        // The adapter comes back wrapped in a HeaderViewListAdapter when the list carries headers
        // or footers, so it is unwrapped to reach the event rows.
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int j = 0; adapter != null && j < adapter.getCount(); j++) {
            // Only DoorAlarmDataInfo items count; any other rows the adapter holds are skipped.
            if (adapter.getItem(j) instanceof DoorAlarmDataInfo) {
                cards.add(((DoorAlarmDataInfo) adapter.getItem(j)).cardNo);
            }
        }
        return cards;
    }
}
