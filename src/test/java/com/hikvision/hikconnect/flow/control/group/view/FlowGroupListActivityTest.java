/*
 * Opens the group list the way the people-counting entry does, through
 * FlowGroupArouterServiceImpl, after putting two groups into the signed-in account on a
 * CloudServer that is started for each test and closed after it. The list loads asynchronously.
 * The test therefore keeps sleeping, draining the main looper and laying out the RecyclerView
 * until two rows appear, then compares each row's name and places-left text.
 */
package com.hikvision.hikconnect.flow.control.group.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.flow.control.R;
import com.hikvision.hikconnect.flow.control.arouter.FlowGroupArouterServiceImpl;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The people-counting groups of the account are listed with the places left in each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FlowGroupListActivityTest {
    /**
     * Started in setUp and closed in tearDown, so each test gets its own cloud state.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.FlowGroup shop = new CloudState.FlowGroup("g1", "Shop floor");
        // With a limit of 40 and 12 counted inside, Shop floor is expected to show 40 - 12 = 28
        // places left. Canteen gets neither value here and is expected to show 0.
        shop.threshold = 40;
        shop.currentNum = 12;
        ann.flowGroups.add(shop);
        ann.flowGroups.add(new CloudState.FlowGroup("g2", "Canteen"));
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theAccountsGroupsAreListed() throws Exception {
        // the device tab's people-counting entry
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new FlowGroupArouterServiceImpl().openFlowGroupList(home);
        Intent started = shadowOf(home).getNextStartedActivity();
        // Fails if no declared activity answers the intent, so a wrong target is caught before the
        // screen is built from it.
        assertNotNull(home.getPackageManager().resolveActivity(started, 0));
        FlowGroupListActivity activity = Robolectric.buildActivity(FlowGroupListActivity.class, started).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.flow_group_list_rv)).getRefreshableView();

        List<String> rows = new ArrayList<>();
        // At most 500 rounds of about 30 ms each, stopping as soon as two rows are read; if the
        // load never finishes, the assertion below reports whatever rows were seen.
        for (int i = 0; i < 500 && rows.size() < 2; i++) {
            rows = groupRows(list);
        }
        assertEquals(java.util.Arrays.asList("Shop floor 28", "Canteen 0"), rows);
    }

    /** "name places-left" of each group row shown. */
    static List<String> groupRows(RecyclerView list) throws InterruptedException {
        // The sleep gives work on other threads time to finish; idle then runs whatever was posted
        // to the main looper.
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idle();
        // RecyclerView attaches row views only during layout, so the list is measured and laid out
        // at 1080 by 4000 pixels before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.flow_group_name);
            // Rows without a group name view are skipped.
            if (name != null) {
                TextView left = list.getChildAt(i).findViewById(R.id.enter_able_personnel_num);
                rows.add(name.getText() + " " + left.getText());
            }
        }
        return rows;
    }
}
