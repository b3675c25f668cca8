/*
 * Puts one group with two alarms, at noon two days ago and six days ago, into the account, opens
 * the report from the group list, and narrows it with a date range picked in the filter's calendar
 * popup. The header row of the filter's list opens the popup for the start or end date. A day is
 * then picked through the calendar's accessibility nodes by its spoken label. The filter's result
 * goes back to the report, which must then list only the alarm inside the range and show the range
 * as a chip. A second test picks the same day for both ends and reads the filter's result extra.
 */
package com.hikvision.hikconnect.flow.control.report;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.flow.control.R;
import com.hikvision.hikconnect.flow.control.arouter.FlowGroupArouterServiceImpl;
import com.hikvision.hikconnect.flow.control.filter.FilterActivity;
import com.hikvision.hikconnect.flow.control.group.view.FlowGroupListActivity;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The occupancy alarms of the report screen, narrowed to the days picked in the filter's calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PassengerFlowDateFilterTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.FlowGroup shop = new CloudState.FlowGroup("g1", "Shop floor");
        // noon two days ago (inside the range picked below) and noon six days ago (outside it)
        shop.alarms.add(new CloudState.FlowAlarm("a1", noon(-2).getTimeInMillis(), 45, 40));
        // 52 sets this alarm apart from the 45 one in the counts compared below.
        shop.alarms.add(new CloudState.FlowAlarm("a2", noon(-6).getTimeInMillis(), 52, 40));
        ann.flowGroups.add(shop);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void daysPickedInTheFilterNarrowTheAlarms() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new FlowGroupArouterServiceImpl().openFlowGroupList(home);
        FlowGroupListActivity groups = Robolectric.buildActivity(FlowGroupListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView groupList = ((PullToRefreshRecyclerView) groups.findViewById(R.id.flow_group_list_rv)).getRefreshableView();
        for (int i = 0; i < 200 && texts(groupList, R.id.flow_group_name).size() < 1; i++) {
            idle();
        }
        // the report row on top of the group list
        groupList.findViewHolderForAdapterPosition(0).itemView.performClick();
        PassengerFlowActivity report = Robolectric.buildActivity(PassengerFlowActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        RecyclerView alarms = ((PullToRefreshRecyclerView) report.findViewById(R.id.rv_passanger_flow)).getRefreshableView();
        // Waits until both alarm rows show a count, up to 200 rounds of 50 ms.
        for (int i = 0; i < 200 && texts(alarms, R.id.tv_passenger_flow_count_current).size() < 2; i++) {
            idle();
        }
        // The alarm from two days ago is listed before the one from six days ago.
        assertEquals(Arrays.asList("45", "52"), texts(alarms, R.id.tv_passenger_flow_count_current));

        // the filter button (the last right button), then from three days ago to yesterday, and apply
        ViewGroup right = report.findViewById(R.id.title_right_layout);
        right.getChildAt(right.getChildCount() - 1).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(report).getNextStartedActivityForResult();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, asked.intent).setup().get();
        RecyclerView items = filter.findViewById(R.id.rv_content);
        idle();
        // the date header on top of the list
        header(items, R.id.ly_start_time).performClick();
        // Three days ago to yesterday covers noon two days ago but not noon six days ago.
        tapDay(noon(-3));
        header(items, R.id.ly_end_time).performClick();
        tapDay(noon(-1));
        filter.findViewById(R.id.btn_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(report).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());

        for (int i = 0; i < 200 && texts(alarms, R.id.tv_passenger_flow_count_current).size() != 1; i++) {
            idle();
        }
        assertEquals(Arrays.asList("45"), texts(alarms, R.id.tv_passenger_flow_count_current));
        String shown = texts(alarms, R.id.tv_passenger_flow_time).get(0);
        // %tF gives the yyyy-MM-dd form of the alarm's day, and the row's time text must start
        // with it.
        assertTrue(shown, shown.startsWith(String.format("%tF", noon(-2))));
        // the picked range shows as a chip over the list
        assertEquals(Arrays.asList(String.format("%1$tY/%1$tm/%1$td-%2$tY/%2$tm/%2$td", noon(-3), noon(-1))),
                texts(report.findViewById(R.id.rv_select), R.id.tv_passenger_flow_time));
    }

    /** One day picked as both ends of the range, the start first, is taken as the range. */
    @Test
    public void oneDayPickedAsBothEndsIsTaken() throws Exception {
        // the filter lists the groups the group list page loaded (kept by FlowGroupService): none, and it shows no dates
        RecyclerView groupList = ((PullToRefreshRecyclerView) Robolectric.buildActivity(FlowGroupListActivity.class).setup().get()
                .findViewById(R.id.flow_group_list_rv)).getRefreshableView();
        // waitFor repeats the check until the one seeded group is shown.
        waitFor(() -> texts(groupList, R.id.flow_group_name).size() == 1);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Here the report is started directly through its companion, not through the group list's
        // report row.
        PassengerFlowActivity.Companion.start(home);
        PassengerFlowActivity report = Robolectric.buildActivity(PassengerFlowActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewGroup right = report.findViewById(R.id.title_right_layout);
        right.getChildAt(right.getChildCount() - 1).performClick();
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                shadowOf(report).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView items = filter.findViewById(R.id.rv_content);
        idle();
        header(items, R.id.ly_start_time).performClick();
        // The same day, yesterday, is picked as both start and end.
        tapDay(noon(-1));
        header(items, R.id.ly_end_time).performClick();
        tapDay(noon(-1));
        filter.findViewById(R.id.btn_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // end_date_key carries the end day as yyyy-MM-dd, so a one-day range ends on the day
        // picked.
        assertEquals(String.format("%tF", noon(-1)), shadowOf(filter).getResultIntent().getStringExtra("end_date_key"));
    }

    /** Taps the day in the calendar popup the filter screen shows, as a screen reader user would. */
    private static void tapDay(Calendar day) throws InterruptedException {
        idle();
        // The calendar lives in a popup window, so it is found as the application's latest popup
        // rather than among the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View calendar = popup.getContentView();
        // Laid out at 1080 by 1200 pixels so the calendar's day cells have positions before their
        // nodes are read.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 1080, 1200);
        // A two-digit day, the full month name in the default locale and a four-digit year; the
        // day's node must carry exactly this content description.
        String label = android.text.format.DateFormat.format("dd MMMM yyyy", day).toString();
        if (!tapDay(calendar, label)) {
            throw new AssertionError("no day " + label + " in the calendar");
        }
        idle();
    }

    /**
     * Searches depth first. A view with an accessibility node provider is asked for virtual nodes
     * 1 to 31, and the first node whose content description equals label is clicked, returning
     * what performAction reports. A view with no provider, or no match, has its children searched
     * in order. Returns false when nothing in the tree matches.
     */
    private static boolean tapDay(View view, String label) {
        AccessibilityNodeProvider provider = view.getAccessibilityNodeProvider();
        if (provider != null) {
            for (int id = 1; id <= 31; id++) {
                AccessibilityNodeInfo node = provider.createAccessibilityNodeInfo(id);
                CharSequence text = node == null ? null : node.getContentDescription();
                if (text != null && label.contentEquals(text)) {
                    return provider.performAction(id, AccessibilityNodeInfo.ACTION_CLICK, null);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapDay(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scrolls back to the first row, where the date header sits, and lays out the list through
     * texts so the header's view exists to be found.
     */
    private static View header(RecyclerView list, int id) {
        list.scrollToPosition(0);
        texts(list, R.id.tv_name);
        return list.findViewById(id);
    }

    /**
     * Today's date moved by days, at 12:00:00.000 local time. For example, noon(-2) is noon two
     * days before today, which keeps each alarm away from the edges of its day.
     */
    private static Calendar noon(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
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
        // during layout.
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
