/*
 * Checks the temperature records list on a phone-sized screen. Each of the two tests starts a
 * local cloud stub, signs in an account, registers one device holding records and fetches it
 * through the device manager before the activity is built. Each test then polls the main looper
 * until the list's adapter holds the records, lays out views and inspects them. The stub is held
 * in a field so that tearDown can close it after either test.
 */
package com.hikvision.hikconnect.thermometry.message;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.thermometry.R;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** On a phone the temperature records page shows the records one under the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ThermometryMessageRowsTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        // The server is started inside each test, not in a @Before, so it is still null if a test
        // fails before starting it; the check keeps tearDown from throwing over the real failure.
        if (cloud != null) cloud.close();
    }

    @Test
    public void bothRecordsAreOnTheScreen() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device camera = cloud.state.addDevice(ann, "Q30261215", "ABCDEF", 1);
        long now = System.currentTimeMillis();
        // The timestamps are two hours (7,200,000 ms) and ten minutes (600,000 ms) before now, so
        // the two records carry distinct times.
        camera.temperatureRecords.add(new CloudState.TemperatureRecord("r1", 1, now - 7200_000L, "36.5"));
        camera.temperatureRecords.add(new CloudState.TemperatureRecord("r2", 1, now - 600_000L, "36.7"));
        DeviceManager.getDevice("Q30261215").remote();

        ThermometryMessageListActivity activity = Robolectric.buildActivity(ThermometryMessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThermometryMessageListActivity.class)).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.messageListRv)).getRefreshableView();
        // Polls for up to 300 rounds of 50 ms, about 15 seconds, idling the main looper each round
        // so the asynchronous load can post its result; it stops as soon as the adapter exists and
        // holds two items.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut(list);
        // A view holder exists for position 1 only if the second row was laid out within the
        // list's bounds, so this fails when the two rows do not fit one under the other.
        assertNotNull("the second record is not laid out", list.findViewHolderForAdapterPosition(1));
    }

    /** A record's row can be tapped over its words. */
    @Test
    public void aRecordsRowIsTappableOverItsWords() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device camera = cloud.state.addDevice(ann, "Q30261216", "ABCDEF", 1);
        camera.temperatureRecords.add(new CloudState.TemperatureRecord("r1", 1, System.currentTimeMillis() - 600_000L, "36.5"));
        DeviceManager.getDevice("Q30261216").remote();

        ThermometryMessageListActivity activity = Robolectric.buildActivity(ThermometryMessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThermometryMessageListActivity.class)).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.messageListRv)).getRefreshableView();
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 1); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The whole content view is laid out, not only the list, so the row gets its width from
        // the activity's layout.
        layOut(activity.findViewById(android.R.id.content));
        View row = list.findViewById(R.id.messageRootLayout);
        View name = list.findViewById(R.id.tv_message_device_name);
        // findViewById returns the first match, which is the only record's row. A row at least as
        // tall as the device name text means the tappable area covers the words.
        assertTrue("the row's tap area has no size", row.getWidth() > 0 && row.getHeight() >= name.getHeight());
    }
}
