/*
 * Checks the event list's type filter against a local cloud stub that holds three events of one
 * device: door opened, door closed and an illegal card, between half an hour and two hours old.
 * The test opens the list through EntranceGuardServiceImpl and waits for all three cards, newest
 * first. It then opens the filter, picks the event-type tab, scrolls the type list until the row
 * reading the open-door string is bound, taps that row and confirms. Card lookups wait for an
 * exact count, so a list still showing three entries cannot satisfy the final single-card check.
 */
package com.hikvision.hikconnect.entrance.eventlist;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.entrance.arouter.EntranceGuardServiceImpl;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshListView;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmDataInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.AcsEventLog;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The event list's filter: choosing the door-opened type lists only the door's opened events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EntranceEventListFilterTest {
    private static final String SERIAL = "Q20261218";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Run after the server URL is set, so no cached client keeps an earlier test's address.
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        device.model = "DS-K1T671M";
        SimpleDateFormat deviceTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        long now = System.currentTimeMillis();
        // door opened (5, 0x15), door closed (5, 0x16), an illegal card (5, 9)
        device.acsEvents.add(new AcsEventLog.Event(5, 0x15, deviceTime.format(new Date(now - 7200_000L)), "2001", "other"));
        device.acsEvents.add(new AcsEventLog.Event(5, 0x16, deviceTime.format(new Date(now - 3600_000L)), "2002", "other"));
        // At half an hour old, 2003 is the newest and heads the list, followed by 2002 and then
        // 2001.
        device.acsEvents.add(new AcsEventLog.Event(5, 9, deviceTime.format(new Date(now - 1800_000L)), "2003", "other"));
        // Called before the screen opens, so the device has been loaded once from the stub.
        DeviceManager.getDevice(SERIAL).remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theChosenEventTypeIsListedAlone() throws Exception {
        new EntranceGuardServiceImpl().openEntranceGuardWithFlag(RuntimeEnvironment.getApplication(), SERIAL, false);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // visible() is added so the window is attached before its views are clicked and laid out.
        EntranceEventListActivity activity = Robolectric.buildActivity(EntranceEventListActivity.class, started).setup().visible().get();
        PullToRefreshListView list = activity.findViewById(R.id.event_list_lv);
        assertEquals(Arrays.asList("2003", "2002", "2001"), listedCards(list, 3));

        // The filter control is found by its text rather than by an id, by walking the whole decor
        // view.
        View filter = withText(activity.getWindow().getDecorView(), activity.getString(R.string.filter));
        assertNotNull(filter);
        filter.performClick();
        // Drains the main looper so the work posted by the filter click has run before the type
        // tab is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.event_type_rb).performClick();
        RecyclerView types = activity.findViewById(R.id.event_type_list_lv);
        // the model's types follow the "all" row: the door-opened one is tapped
        String openDoor = activity.getString(R.string.open_door);
        View opened = null;
        // A RecyclerView binds only the rows near its visible window, so each position is scrolled
        // to and laid out before its holder is looked up; the loop stops at the first match.
        for (int position = 0; opened == null && position < types.getAdapter().getItemCount(); position++) {
            types.scrollToPosition(position);
            layOut(types);
            RecyclerView.ViewHolder row = types.findViewHolderForAdapterPosition(position);
            // A null holder means the row was not bound after layout, so it is skipped.
            if (row != null && openDoor.contentEquals(((TextView) row.itemView.findViewById(R.id.type_name_tv)).getText())) {
                opened = row.itemView;
            }
        }
        assertNotNull(opened);
        opened.performClick();
        // the screen's clicks are debounced until the main thread has run
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button applies the choice; the assertion then waits for the list to shrink
        // to one card.
        activity.findViewById(R.id.sure_tv).performClick();

        // Only 2001, the door-opened event, remains; the door-closed and illegal-card events are
        // filtered out.
        assertEquals(Arrays.asList("2001"), listedCards(list, 1));
    }

    /**
     * Depth-first search in child order. It returns the first TextView whose text equals the
     * string, or null if none does.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cards of the listed events, once the list shows count of them. */
    private static List<String> listedCards(PullToRefreshListView list, int count) throws InterruptedException {
        // Waits for an exact size, so a stale longer or shorter list cannot pass.
        OnScreen.waitFor(() -> cards(list).size() == count);
        return cards(list);
    }

    private static List<String> cards(PullToRefreshListView list) {
        List<String> cards = new ArrayList<>();
        // The wrapped adapter is read when the list adds header or footer rows, so only event rows
        // are counted.
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int j = 0; adapter != null && j < adapter.getCount(); j++) {
            if (adapter.getItem(j) instanceof DoorAlarmDataInfo) {
                cards.add(((DoorAlarmDataInfo) adapter.getItem(j)).cardNo);
            }
        }
        return cards;
    }
}
