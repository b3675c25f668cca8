/*
 * Robolectric test for the tablet device list on a 1280×800 landscape configuration, with two
 * cloud devices named Hall and Yard. After a single main-looper idle, the test reads adapter items
 * to check the grid padding, in which a title item comes first and blank items fill out each row
 * of four. It then lays the list out and checks that the first device's card shows its name. Every
 * assertion uses the dump of all items as its failure message.
 */
package com.hikvision.hikconnect.cameralist.home.pad.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.cameralist.base.adapter.model.LineDeviceInfo;
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.BaseMultiItemAdapter;
import com.hikvision.hikconnect.cameralist.home.pad.adapter.model.PadBlankModel;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tablet device list: the account's devices as cards, each card filling whole rows of four. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class, qualifiers = "w1280dp-h800dp-land")
public class PadHomeChannelListFragmentTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // Only the names Hall and Yard are set; the devices are looked up by serial below.
        cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1).name = "Hall";
        cloud.state.addDevice(ann, "P10000002", "ABCDEF", 1).name = "Yard";
        DeviceManager.getDevice("P10000001").remote();
        DeviceManager.getDevice("P10000002").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theAccountsDevicesShowAsCardsInRowsOfFour() {
        // The screens store the display size in LocalInfo; the cards are sized from it.
        LocalInfo.getInstance().setSize(1280, 800);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PadHomeChannelListFragment fragment = new PadHomeChannelListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // One idle is all the test waits for here, so the items must already be in the adapter
        // once posted main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = ((PullToRefreshRecyclerView) fragment.requireView().findViewById(R.id.cameralist_rv)).getRefreshableView();
        BaseMultiItemAdapter adapter = (BaseMultiItemAdapter) list.getAdapter();
        // A line per item, printed on failure to show the whole grid.
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            items.append(adapter.getItem(i)).append('\n');
        }
        // the "My devices" title fills a row of its own; each card then starts a new row of four
        assertTrue(items.toString(), adapter.getItem(0) instanceof LineDeviceInfo);
        assertTrue(items.toString(), adapter.getItem(3) instanceof PadBlankModel);
        assertEquals(items.toString(), 0, adapter.getItemCount() % 4);
        int hallPosition = adapter.getIndexByDeviceSerial("P10000001");
        // Whichever device comes first must sit at a multiple of four, so it starts a row.
        assertEquals(items.toString(), 0, Math.min(hallPosition, adapter.getIndexByDeviceSerial("P10000002")) % 4);
        assertTrue(items.toString(), adapter.getIndexByDeviceSerial("P10000002") >= 4);

        // The list is laid out at 1280 by 3000 so that a holder exists for the Hall card's
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 3000);
        View hall = list.findViewHolderForAdapterPosition(hallPosition).itemView;
        assertEquals("Hall", ((TextView) hall.findViewById(R.id.name_tv)).getText().toString());
    }
}
