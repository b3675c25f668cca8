/*
 * Opens the linkage record list through the React Native bridge module named ConvergedCloudBridge.
 * It checks that the list, fed from the in-process cloud stub, shows only the signed-in account's
 * runs, newest first, with readable rows. The test seeds two devices for the account and one for
 * another account, plus three records, then follows the intent the bridge starts into the list
 * page. It polls the list's adapter until two records appear, using records() to pick record items
 * out from among the section headers.
 */
package com.hikvision.hikconnect.site.activity.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.reactnative.HcReactPackage;
import com.hikvision.hikconnect.reactnative.bridge.HcConvergedCloudBizModule;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.UILinkageRecordInfo;
import com.ys.devicemgr.DeviceManager;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The site page's linkage records, opened through its bridge: the account's devices' runs, newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LinkageRecordListActivityTest {
    /**
     * Started fresh in each setup and closed in teardown so no state carries over between tests.
     */
    private CloudServer cloud;
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theAccountsLinkageRunsAreListed() throws Exception {
        CloudState.Device gate = cloud.state.addDevice(ann, "Q90909090", "ABCDEF", 1);
        // Naming the gate makes the records that refer to it show Gate, while the unnamed siren
        // shows its serial.
        gate.name = "Gate";
        CloudState.Device siren = cloud.state.addDevice(ann, "Q91919191", "ABCDEF", 1);
        // A device on another account; its record must be left out of the list.
        CloudState.Device others = cloud.state.addDevice(cloud.state.addAccount("bob", "secret2"), "Q92929292", "ABCDEF", 1);
        DeviceManager.getDevice("Q90909090").remote();
        // Times are relative to now: the siren's run at now − 1000 ms is newer than the gate's at
        // now − 60000 ms, so it comes first; the other account's run at now would be newest if it
        // were listed.
        long now = System.currentTimeMillis();
        cloud.state.addLinkageRecord(gate, 10000, siren, 1, now - 60000);
        cloud.state.addLinkageRecord(siren, 10003, gate, 1, now - 1000);
        cloud.state.addLinkageRecord(others, 10000, others, 1, now);

        // A plain activity is resumed as the React host so that the page the bridge starts can be
        // read from its shadow.
        Activity sitePage = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(sitePage);
        // Creates the package's native modules and calls the list-opening method only on the one
        // whose name is ConvergedCloudBridge.
        for (NativeModule module : new HcReactPackage().createNativeModules(context)) {
            if ("ConvergedCloudBridge".equals(module.getName())) {
                ((HcConvergedCloudBizModule) module).onToLinkageRecordListScreen();
            }
        }
        Intent opened = shadowOf(sitePage).getNextStartedActivity();
        LinkageRecordListActivity activity = Robolectric.buildActivity(LinkageRecordListActivity.class, opened).setup().get();
        OnScreen.layOut(activity.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, activity.findViewById(com.hikvision.hikconnect.site.R.id.title_bar).getTop());
        PullToRefreshPinnedSectionListView list = activity.findViewById(com.hikvision.hikconnect.site.R.id.linkage_record_list);
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // Polls up to 200 rounds of 50 ms, about 10 seconds, until the two records have loaded.
        for (int i = 0; i < 200 && records(adapter).size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<UILinkageRecordInfo> shown = records(adapter);
        // Exactly two, because the other account's record is not shown.
        assertEquals(2, shown.size());
        // The newest run comes first; the siren has no name, so its trigger text is built from its
        // serial, and its action names the gate.
        assertEquals("Q91919191 + 1", shown.get(0).triggerInfo);
        assertEquals(10003, shown.get(0).triggerEvent);
        assertEquals("Gate", shown.get(0).actionInfo);
        // The older run was triggered by the gate and shows the gate's name.
        assertEquals("Gate", shown.get(1).triggerInfo);
        assertTrue(list.getVisibility() == android.view.View.VISIBLE);
        // The rows show the records: the day's header and each run's trigger and action.
        android.view.View header = adapter.getView(0, null, list.getRefreshableView());
        // Position 0 is the day header that the pinned-section list puts above the records, which
        // is why records() skips non-record items.
        TextView day = header.findViewById(com.hikvision.hikconnect.site.R.id.message_time);
        assertTrue(day != null && day.getText().length() > 0);
        // Position 1 is the first record row; its title joins the trigger and the action, each
        // followed by a colon.
        android.view.View row = adapter.getView(1, null, list.getRefreshableView());
        String title = ((TextView) row.findViewById(com.hikvision.hikconnect.site.R.id.title_tv)).getText().toString();
        assertTrue(title, title.startsWith("Q91919191 + 1: ") && title.contains("Gate: "));
    }

    /**
     * Collects only the adapter's items that are linkage records, skipping the section headers; a
     * null adapter gives an empty list, so polling can start before an adapter is set.
     */
    private static List<UILinkageRecordInfo> records(ListAdapter adapter) {
        List<UILinkageRecordInfo> records = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof UILinkageRecordInfo) {
                records.add((UILinkageRecordInfo) adapter.getItem(i));
            }
        }
        return records;
    }
}
