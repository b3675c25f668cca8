/*
 * Runs the search page against two devices answering on the LAN, one of which shares its address
 * with a device already in the local store. The test polls the main looper until both rows show
 * and checks each row's address and state text. It then clicks the stored one, destroys the page
 * and waits for the inquiry to stop. tearDown destroys the page only if the test has not done so,
 * and removes both answering devices so later tests do not find them.
 */
package com.elvoro.iVMS.business.sadpdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.add.sadp.SADPDeviceListActivity;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshListView;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.sadp.Sadp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The online-device list searches the LAN, lists what answers, and does not open a device already stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SADPDeviceListTest {
    /**
     * The two serials differ only in their last digit, so the rows are told apart by their
     * addresses instead.
     */
    private static final String NEW_ONE = "DS-2CD2043G0-I20260101AAWR000000041";
    private static final String KNOWN = "DS-2CD2043G0-I20260101AAWR000000042";
    private ActivityController<SADPDeviceListActivity> page;

    @After
    public void tearDown() {
        // Null when the test has already destroyed the page itself.
        if (page != null) page.destroy();
        Sadp.getInstance().removeDevice(NEW_ONE);
        Sadp.getInstance().removeDevice(KNOWN);
    }

    /**
     * Builds a new row view from the adapter, so the checks do not depend on which rows the
     * ListView has attached.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theDevicesFoundOnTheLanAreListedAndAStoredOneIsNotOpened() throws Exception {
        LocalDeviceManagerTest.onWifi();
        Sadp.getInstance().addDevice(NEW_ONE, "00:11:22:33:44:41", "10.0.0.41", 8000);
        Sadp.getInstance().addDevice(KNOWN, "00:11:22:33:44:42", "10.0.0.42", 8000);
        LocalDevice stored = LocalDeviceManagerTest.device("Door", "10.0.0.42", 1);
        LocalDeviceManager.getInstance().addDevice(stored);

        page = Robolectric.buildActivity(SADPDeviceListActivity.class).setup();
        SADPDeviceListActivity screen = page.get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.sadp_device_listview)).getRefreshableView();
        // Answers arrive asynchronously, so this waits at most 200 × 50 ms = 10 s for both rows,
        // idling the main looper each round.
        for (int i = 0; i < 200 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sadp_device_listview).getVisibility());
        assertEquals("10.0.0.41", ((TextView) row(list, 0).findViewById(R.id.devicemanager_device_ip)).getText().toString());
        assertEquals(screen.getString(R.string.kActivated),
                ((TextView) row(list, 0).findViewById(R.id.devicemanager_activate_state)).getText().toString());
        // Row 1 is KNOWN, and it shows the already-added text instead of the activated one.
        assertEquals(screen.getString(R.string.local_device_actived_has_added),
                ((TextView) row(list, 1).findViewById(R.id.devicemanager_activate_state)).getText().toString());

        // the device already stored is not opened again (after the start's permission request)
        while (shadowOf(screen).getNextStartedActivity() != null) { }
        // Position 1 and id 1 point at the stored device's row. The started activities were
        // drained just above, so the null check below can only see what this click starts.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(screen.getString(R.string.kDeviceHasAdded), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());


        // leaving the list stops the search
        page.destroy();
        // Cleared so tearDown does not destroy the page a second time.
        page = null;
        // The asserts expect SADP_SendInquiry to return 0 once the search has stopped. The stop
        // need not be immediate after destroy, so this waits up to 10 s.
        for (int i = 0; i < 200 && Sadp.getInstance().SADP_SendInquiry() != 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, Sadp.getInstance().SADP_SendInquiry());
    }
}
