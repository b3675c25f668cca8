/*
 * Robolectric test for the multi-camera picker activity, using two cloud devices whose expected
 * result lists channels 1 and 2 each. Selections are made by clicking views bound directly from
 * the fragment's adapter: a group checkbox selects a whole device and a child row selects one
 * camera. The confirm button then returns the chosen pairs in the result intent and finishes the
 * activity. A confirm with nothing chosen shows a toast, leaves the result canceled and keeps the
 * activity open. A further test checks the labels and heights of the reset and confirm buttons.
 */
package com.hikvision.hikconnect.cameralist.live.line.page;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshExpandableListView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Choosing several cameras for live view: the chosen ones go back to the live page; none is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LiveLineChannelListActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The last argument 2 matches the two channels per device that the expected result lists.
        cloud.state.addDevice(ann, "P10000001", "ABCDEF", 2).name = "Hall";
        cloud.state.addDevice(ann, "P10000002", "ABCDEF", 2).name = "Yard";
        DeviceManager.getDevice("P10000001").remote();
        DeviceManager.getDevice("P10000002").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theChosenCamerasAreReturnedToTheLivePage() {
        LiveLineChannelListActivity activity = Robolectric.buildActivity(LiveLineChannelListActivity.class).setup().get();
        // Idle lets the fragment's list load before the adapter is queried.
        shadowOf(Looper.getMainLooper()).idle();
        LiveLineChannelListFragment fragment = (LiveLineChannelListFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.camera_list_layout);
        ExpandableListView list = ((PullToRefreshExpandableListView) fragment.requireView().findViewById(R.id.cameralist_elv))
                .getRefreshableView();

        // the whole Hall, then the Yard's second camera alone
        int hall = fragment.getMAdapter().findGroupPosition("P10000001");
        assertTrue(String.valueOf(fragment.getMAdapter().getAllData()), fragment.getMAdapter().getGroup(hall) instanceof IDeviceInfo);
        // Clicking the group's checkbox selects every camera of that device, giving P10000001
        // channels 1 and 2.
        fragment.getMAdapter().getGroupView(hall, false, null, list).findViewById(R.id.select_cb).performClick();
        int yard = fragment.getMAdapter().findGroupPosition("P10000002");
        // Child index 1 is the Yard's second camera, channel 2; child views are bound directly, as
        // in the other selections.
        fragment.getMAdapter().getChildView(yard, 1, true, null, list).findViewById(R.id.select_layout).performClick();
        // Confirms the selection, which sets the result and finishes the activity.
        fragment.requireView().findViewById(R.id.certain_tv).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The extra key is written exactly as the activity uses it.
        ArrayList<SimpleDeviceCameraPair> cameras = result.getParcelableArrayListExtra("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST");
        StringBuilder chosen = new StringBuilder();
        for (SimpleDeviceCameraPair camera : cameras) {
            chosen.append(camera.getDeviceSerial()).append('/').append(camera.getChannelNo()).append(' ');
        }
        // Order is whole-device picks first, then the single camera; each pair ends with a space,
        // hence the trailing space.
        assertEquals("P10000001/1 P10000001/2 P10000002/2 ", chosen.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmingWithNoCameraChosenReturnsNothing() {
        LiveLineChannelListActivity activity = Robolectric.buildActivity(LiveLineChannelListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing has been selected, so confirming must be refused.
        activity.findViewById(R.id.certain_tv).performClick();

        assertEquals(activity.getString(R.string.channel_not_selected), ShadowToast.getTextOfLatestToast());
        // The result code stays canceled because no result is set, and the page stays open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theResetAndOkButtonsShowTheirWords() {
        LiveLineChannelListActivity activity = Robolectric.buildActivity(LiveLineChannelListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View page = activity.getWindow().getDecorView();
        // The decor view is laid out so that the button heights are real rather than zero.
        layOut(page);

        TextView reset = activity.findViewById(R.id.reset_tv);
        TextView ok = activity.findViewById(R.id.certain_tv);
        assertEquals("Reset", reset.getText().toString());
        // The confirm label is compared with its string resource, while the reset label is
        // compared with a fixed word.
        assertEquals(activity.getString(R.string.hc_public_certain), ok.getText().toString());
        assertTrue(reset.getHeight() > 0 && ok.getHeight() > 0);
    }
}
