/*
 * Seeds one camera named Lobby with two temperature records in the stub, then opens the records
 * screen in three cases. The cases are the stub closed before opening, the full list, and the list
 * after an abnormal-temperature filter result. Rows are read by scrolling to each adapter position
 * and laying the list out, since a view holder exists only for a bound position. Waiting is done
 * in bounded sleep-and-idle loops or through OnScreen.waitFor.
 */
package com.hikvision.hikconnect.thermometry.message;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.thermometry.R;
import com.ys.devicemgr.DeviceManager;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The temperature records of the account's screening cameras are listed newest first, with the device and mask, and filtered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ThermometryMessageListActivityTest {
    private static final String SERIAL = "Q30261214";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device camera = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        camera.name = "Lobby";
        // Times are set relative to now, so the records fall within recent hours whenever the test
        // runs.
        long now = System.currentTimeMillis();
        CloudState.TemperatureRecord older = new CloudState.TemperatureRecord("r1", 1, now - 7200_000L, "36.5");
        older.mask = 1;
        CloudState.TemperatureRecord newer = new CloudState.TemperatureRecord("r2", 1, now - 600_000L, "38.2");
        newer.abnormal = true;
        newer.mask = 0;
        camera.temperatureRecords.add(older);
        camera.temperatureRecords.add(newer);
        DeviceManager.getDevice(SERIAL).remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void recordsTheCloudDoesNotGiveOfferARetry() throws Exception {
        // Closing the stub before the activity is built leaves the records request with no server
        // to answer it.
        cloud.close();
        ThermometryMessageListActivity activity = Robolectric.buildActivity(ThermometryMessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThermometryMessageListActivity.class)).setup().get();
        // The failure case is taken as reached once the list is hidden.
        OnScreen.waitFor(() -> activity.findViewById(R.id.messageListRv).getVisibility() == View.GONE);

        OnScreen.assertShows(activity.findViewById(android.R.id.content), R.id.errorTv, "Loading failed");
        // A top of 0 shows that the error view does not push the title bar down.
        assertEquals("the title bar stands on top", 0, activity.findViewById(R.id.title_bar).getTop());
    }

    @Test
    public void theRecordsAreListedNewestFirst() throws Exception {
        ThermometryMessageListActivity activity = Robolectric.buildActivity(ThermometryMessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThermometryMessageListActivity.class)).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.messageListRv)).getRefreshableView();

        List<String> rows = new ArrayList<>();
        // This polls up to 500 rounds of 30 ms, about 15 seconds. rows is cleared each round so a
        // partial read from an earlier round is not counted.
        for (int i = 0; i < 500 && rows.size() < 2; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            rows.clear();
            // each record's row, scrolled to
            for (int j = 0; list.getAdapter() != null && j < list.getAdapter().getItemCount(); j++) {
                list.scrollToPosition(j);
                layOut(list);
                // scrollToPosition followed by layOut binds position j, so its holder is not null
                // here.
                View row = list.findViewHolderForAdapterPosition(j).itemView;
                rows.add(text(row, R.id.tv_message_device_name) + " " + text(row, R.id.tv_message_temperature)
                        + " " + text(row, R.id.tv_message_event));
            }
        }

        // The expected order is r2 first (ten minutes old, 38.2, mask 0), then r1 (36.5, mask 1).
        // Both temperatures are formatted with %.1f in the default locale, so the check holds
        // whatever decimal mark that locale uses.
        assertEquals(Arrays.asList(
                "Lobby " + String.format("%.1f", 38.2) + "\u2103 " + activity.getString(R.string.tmt_no_wear_mask),
                "Lobby " + String.format("%.1f", 36.5) + "\u2103 " + activity.getString(R.string.tmt_wear_mask)), rows);
    }

    @Test
    public void theAbnormalTemperatureFilterListsOnlyAbnormalRecords() throws Exception {
        ThermometryMessageListActivity activity = Robolectric.buildActivity(ThermometryMessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThermometryMessageListActivity.class)).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.messageListRv)).getRefreshableView();
        waitForRows(list, 2);

        // the filter page answers with "abnormal temperature" ticked
        java.lang.reflect.Method result = android.app.Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // Request code 101 and temp_abnormal_key set to true are what the activity's result
        // handler receives here.
        result.invoke(activity, 101, android.app.Activity.RESULT_OK, new Intent().putExtra("temp_abnormal_key", true));
        // Only r2 is marked abnormal, so one row is expected after filtering.
        waitForRows(list, 1);

        assertEquals(1, list.getAdapter().getItemCount());
        layOut(list);
        assertEquals(String.format("%.1f", 38.2) + "\u2103",
                text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_message_temperature));
    }

    /**
     * This polls up to 300 rounds of 50 ms until the adapter holds exactly count rows. A missing
     * adapter counts as zero rows in the final assertion.
     */
    private static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() != count); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }

    private static String text(View row, int id) {
        // The cast and getText assume the id is in the row. If it is absent, findViewById returns
        // null and this throws NullPointerException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
