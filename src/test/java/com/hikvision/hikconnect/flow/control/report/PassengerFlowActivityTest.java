/*
 * Reaches the occupancy alarm report from the top row of the group list, with two groups each
 * holding one alarm, and checks which alarms the report lists. Picking a group in the filter
 * screen sends the choice back to the report as an activity result. That choice must narrow the
 * list to the group's alarms, or empty it when the group has none. A third test closes the cloud
 * before the report opens and checks the error text and retry button. Loading happens away from
 * the test thread, so every check follows a loop of short sleeps and looper idles capped at a
 * fixed number of rounds.
 */
package com.hikvision.hikconnect.flow.control.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.flow.control.R;
import com.hikvision.hikconnect.flow.control.arouter.FlowGroupArouterServiceImpl;
import com.hikvision.hikconnect.flow.control.filter.FilterActivity;
import com.hikvision.hikconnect.flow.control.group.view.FlowGroupListActivity;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The occupancy alarms of the account's groups, opened from the group list's report row, narrowed by the filter's group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PassengerFlowActivityTest {
    private CloudServer cloud;
    /**
     * Kept so a test can add a group before opening the screens.
     */
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        // Alarm times are relative to now: 3 * 3600_000L ms is three hours ago, 3600_000L is one
        // hour ago.
        long now = System.currentTimeMillis();
        CloudState.FlowGroup shop = new CloudState.FlowGroup("g1", "Shop floor");
        // 45 is the count this row shows at tv_passenger_flow_count_current, checked below.
        shop.alarms.add(new CloudState.FlowAlarm("a1", now - 3 * 3600_000L, 45, 40));
        CloudState.FlowGroup canteen = new CloudState.FlowGroup("g2", "Canteen");
        canteen.alarms.add(new CloudState.FlowAlarm("a2", now - 3600_000L, 31, 30));
        ann.flowGroups.add(shop);
        ann.flowGroups.add(canteen);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aGroupPickedInTheFilterNarrowsTheAlarms() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new FlowGroupArouterServiceImpl().openFlowGroupList(home);
        FlowGroupListActivity groups = Robolectric.buildActivity(FlowGroupListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView groupList = ((PullToRefreshRecyclerView) groups.findViewById(R.id.flow_group_list_rv)).getRefreshableView();
        // The report row is tapped only once both group rows are present, so the list has loaded.
        for (int i = 0; i < 200 && texts(groupList, R.id.flow_group_name).size() < 2; i++) {
            idle();
        }
        // the report row on top of the group list
        groupList.findViewHolderForAdapterPosition(0).itemView.performClick();
        PassengerFlowActivity report = Robolectric.buildActivity(PassengerFlowActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        RecyclerView alarms = ((PullToRefreshRecyclerView) report.findViewById(R.id.rv_passanger_flow)).getRefreshableView();
        for (int i = 0; i < 200 && texts(alarms, R.id.tv_passenger_flow_group).size() < 2; i++) {
            idle();
        }
        // The expected order puts Canteen's alarm, one hour old, before Shop floor's, three hours
        // old.
        assertEquals(Arrays.asList("Canteen", "Shop floor"), texts(alarms, R.id.tv_passenger_flow_group));
        OnScreen.layOut(report.findViewById(android.R.id.content));
        // A top of 0 means nothing is laid out above the title bar within the content view.
        assertEquals("the title bar stands on top", 0, report.findViewById(R.id.title_bar).getTop());

        // the filter button, then the group "Shop floor" and apply
        // (each right button is added before the earlier ones: the filter, added first, is last)
        ViewGroup right = report.findViewById(R.id.title_right_layout);
        right.getChildAt(right.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(report).getNextStartedActivityForResult();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, asked.intent).setup().get();
        OnScreen.layOut(filter.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, filter.findViewById(R.id.title_bar).getTop());
        RecyclerView items = filter.findViewById(R.id.rv_content);
        // One idle lets the filter fill its list; texts is called only for its measure and layout,
        // which attach the rows read below, and its result is ignored.
        idle();
        texts(items, R.id.tv_name);
        // Taps every row whose name is Shop floor and leaves the other rows alone.
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = items.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && "Shop floor".contentEquals(name.getText())) {
                items.getChildAt(i).performClick();
            }
        }
        filter.findViewById(R.id.btn_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // Hands the filter's result intent to the report; without this the report never sees the
        // choice.
        shadowOf(report).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        // The wait ends only when exactly one row remains, not merely fewer, so the old list of
        // two keeps it waiting.
        for (int i = 0; i < 200 && texts(alarms, R.id.tv_passenger_flow_group).size() != 1; i++) {
            idle();
        }
        assertEquals(Arrays.asList("Shop floor"), texts(alarms, R.id.tv_passenger_flow_group));
        // 45 is Shop floor's alarm count from setUp.
        assertEquals("45", texts(alarms, R.id.tv_passenger_flow_count_current).get(0));
        // the loading state the filter's reload showed has given way to the list
        ViewGroup states = report.findViewById(R.id.ll_loading_content);
        // Inside the loading container the list must be the only visible child; every other child
        // must be hidden.
        for (int i = 0; i < states.getChildCount(); i++) {
            View state = states.getChildAt(i);
            assertEquals(state.getId() == R.id.rv_passanger_flow, state.getVisibility() == View.VISIBLE);
        }
    }

    /** A group without alarms picked in the filter leaves the list empty, not showing the earlier rows. */
    @Test
    public void aGroupWithoutAlarmsPickedInTheFilterEmptiesTheList() throws Exception {
        // A third group with no alarms, so the group list must show three names before the report
        // row is tapped.
        ann.flowGroups.add(new CloudState.FlowGroup("g3", "Lobby"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new FlowGroupArouterServiceImpl().openFlowGroupList(home);
        FlowGroupListActivity groups = Robolectric.buildActivity(FlowGroupListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView groupList = ((PullToRefreshRecyclerView) groups.findViewById(R.id.flow_group_list_rv)).getRefreshableView();
        for (int i = 0; i < 200 && texts(groupList, R.id.flow_group_name).size() < 3; i++) {
            idle();
        }
        groupList.findViewHolderForAdapterPosition(0).itemView.performClick();
        PassengerFlowActivity report = Robolectric.buildActivity(PassengerFlowActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        RecyclerView alarms = ((PullToRefreshRecyclerView) report.findViewById(R.id.rv_passanger_flow)).getRefreshableView();
        for (int i = 0; i < 200 && texts(alarms, R.id.tv_passenger_flow_group).size() < 2; i++) {
            idle();
        }
        // The report starts with both alarms, so an empty list after the filter can only come from
        // the reload.
        assertEquals(Arrays.asList("Canteen", "Shop floor"), texts(alarms, R.id.tv_passenger_flow_group));

        ViewGroup right = report.findViewById(R.id.title_right_layout);
        right.getChildAt(right.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(report).getNextStartedActivityForResult();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, asked.intent).setup().get();
        RecyclerView items = filter.findViewById(R.id.rv_content);
        idle();
        texts(items, R.id.tv_name);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = items.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && "Lobby".contentEquals(name.getText())) {
                items.getChildAt(i).performClick();
            }
        }
        filter.findViewById(R.id.btn_complete).performClick();
        // Unlike the previous test, the result code is not asserted; the filter's result intent is
        // passed on as it is.
        shadowOf(report).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        // Waits up to 100 rounds for the rows to go; if they never do, the assertion shows which
        // ones stayed.
        for (int i = 0; i < 100 && !texts(alarms, R.id.tv_passenger_flow_group).isEmpty(); i++) {
            idle();
        }
        assertEquals(new ArrayList<String>(), texts(alarms, R.id.tv_passenger_flow_group));
    }

    /** The report opened while the cloud cannot be reached says so and offers a retry. */
    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new FlowGroupArouterServiceImpl().openFlowGroupList(home);
        FlowGroupListActivity groups = Robolectric.buildActivity(FlowGroupListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView groupList = ((PullToRefreshRecyclerView) groups.findViewById(R.id.flow_group_list_rv)).getRefreshableView();
        for (int i = 0; i < 200 && texts(groupList, R.id.flow_group_name).size() < 2; i++) {
            idle();
        }
        groupList.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Closed after the tap but before the report is built, so the report's first load meets a
        // closed server; tearDown closes it again.
        cloud.close();
        PassengerFlowActivity report = Robolectric.buildActivity(PassengerFlowActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        // The retry button must exist, be VISIBLE itself and be shown, which also needs every
        // ancestor visible; the wait is up to 300 rounds of 50 ms.
        for (int i = 0; i < 300 && (report.findViewById(R.id.retry_button) == null
                || report.findViewById(R.id.retry_button).getVisibility() != View.VISIBLE
                || !report.findViewById(R.id.retry_button).isShown()); i++) {
            idle();
        }

        assertEquals(report.getString(R.string.load_fail), ((TextView) report.findViewById(R.id.error_text)).getText().toString());
        assertEquals(report.getString(R.string.hc_public_retry), ((TextView) report.findViewById(R.id.retry_button)).getText().toString());
        // retry loads again: the loading state replaces the error
        View error = (View) report.findViewById(R.id.retry_button).getParent();
        report.findViewById(R.id.retry_button).performClick();
        assertEquals(View.GONE, error.getVisibility());
    }

    /**
     * Sleeping first gives work on other threads time; idle then runs what was posted to the main
     * looper.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view with this id in each row the list shows (rows without it are skipped). */
    private static List<String> texts(RecyclerView list, int id) {
        // Laid out at 1080 by 4000 pixels first because RecyclerView attaches row views only
        // during layout; rows beyond that height are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
