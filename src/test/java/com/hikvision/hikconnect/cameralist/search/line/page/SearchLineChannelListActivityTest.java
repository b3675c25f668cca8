/*
 * Drives the camera search screen under Robolectric against a cloud stub holding two one-camera
 * devices named Hall and Yard. After each piece of text is typed, the main looper is idled so the
 * filter can run. The first test then reads the visibility of the RecyclerView and the empty-state
 * layout and collects the serials of device rows from the adapter. The second test checks the
 * cancel label and that clicking it finishes the activity.
 */
package com.hikvision.hikconnect.cameralist.search.line.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.BaseMultiItemAdapter;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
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

/** Searching the account's cameras by name from the device tab's search screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SearchLineChannelListActivityTest {
    /**
     * Started in setUp and closed in tearDown, so each test sees exactly these two devices.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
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
    public void aMatchIsListedAndNoMatchShowsTheEmptyState() {
        // setup() takes the activity through create, start and resume. The idle after it runs the
        // work the first list load queued.
        SearchLineChannelListActivity activity = Robolectric.buildActivity(SearchLineChannelListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText search = activity.findViewById(R.id.search_et);
        RecyclerView list = activity.findViewById(R.id.cameralist_rv);

        // The lowercase fragment "yar" is expected to match only "Yard", so the match ignores case
        // and accepts part of a name.
        search.setText("yar");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.filter_empty_layout).getVisibility());
        // The adapter mixes kinds of rows, so it is read through the base multi-item type rather
        // than a specific row class.
        BaseMultiItemAdapter adapter = (BaseMultiItemAdapter) list.getAdapter();
        StringBuilder serials = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only IDeviceInfo items carry a device serial. Any other kind of row is skipped, so
            // the string holds one serial per matched device.
            if (adapter.getItem(i) instanceof IDeviceInfo) {
                serials.append(((IDeviceInfo) adapter.getItem(i)).getDeviceSerial()).append(' ');
            }
        }
        // Each serial is followed by a space, so a single match gives "P10000002 " with a trailing
        // space.
        assertEquals("P10000002 ", serials.toString());

        // accented letters match their plain letter
        search.setText("Ỳàrd");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getVisibility());

        // "garage" matches neither Hall nor Yard, so the empty-state layout takes the list's
        // place.
        search.setText("garage");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter_empty_layout).getVisibility());
        // The list is only required to be not VISIBLE, so either GONE or INVISIBLE passes.
        assertTrue(list.getVisibility() != View.VISIBLE);
    }

    @Test
    public void theCancelButtonShowsItsWordAndCloses() {
        SearchLineChannelListActivity activity = Robolectric.buildActivity(SearchLineChannelListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView cancel = activity.findViewById(R.id.cancel_tv);
        // The label is compared with the app's own string resource rather than a literal, so the
        // check holds in any locale.
        assertEquals(activity.getString(R.string.hc_public_cancel), cancel.getText().toString());
        cancel.performClick();
        // isFinishing turns true once finish() has been called, without waiting for the activity
        // to be destroyed.
        assertTrue(activity.isFinishing());
    }
}
