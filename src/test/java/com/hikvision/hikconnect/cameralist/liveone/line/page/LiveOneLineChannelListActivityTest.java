/*
 * Robolectric test for the single-camera picker activity, using one cloud device with two
 * channels. The start intent carries the cameras already playing. Clicking a playing camera's
 * child row shows a toast and keeps the page open. Clicking another camera sets an OK result
 * carrying that one device and channel pair, and finishes the activity.
 */
package com.hikvision.hikconnect.cameralist.liveone.line.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshExpandableListView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Choosing one camera for a live-view window: a camera already playing is refused, another one goes back to the live page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LiveOneLineChannelListActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "P10000001", "ABCDEF", 2).name = "Hall";
        DeviceManager.getDevice("P10000001").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aPlayingCameraIsRefusedAndAnotherIsReturned() {
        // Channel 1 of P10000001 is marked as playing, so it is the one to be refused.
        ArrayList<SimpleDeviceCameraPair> playing = new ArrayList<>();
        playing.add(new SimpleDeviceCameraPair("P10000001", 1));
        // The playing cameras go in under the same list key that the multi-camera picker uses for
        // its result.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveOneLineChannelListActivity.class)
                .putParcelableArrayListExtra("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELLIST", playing);
        LiveOneLineChannelListActivity activity = Robolectric.buildActivity(LiveOneLineChannelListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LiveOneLineChannelListFragment fragment = (LiveOneLineChannelListFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.camera_list_layout);
        ExpandableListView list = ((PullToRefreshExpandableListView) fragment.requireView().findViewById(R.id.cameralist_elv))
                .getRefreshableView();
        int hall = fragment.getMAdapter().findGroupPosition("P10000001");

        // Child 0 is channel 1, the playing camera; clicking it shows the already-opened toast and
        // must not finish the activity.
        fragment.getMAdapter().getChildView(hall, 0, false, null, list).findViewById(R.id.line_adapter_base_child_layout).performClick();
        assertEquals(activity.getString(R.string.channel_opened), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Child 1 is channel 2, which is not playing, so this click returns it at once without a
        // separate confirm step.
        fragment.getMAdapter().getChildView(hall, 1, true, null, list).findViewById(R.id.line_adapter_base_child_layout).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A single pair comes back under the info key, not as a list.
        SimpleDeviceCameraPair chosen = shadowOf(activity).getResultIntent()
                .getParcelableExtra("com.hikvision.hikconnectEXTRA_CHANNEL_SELECT_CHANNELINFO");
        assertEquals("P10000001", chosen.getDeviceSerial());
        assertEquals(2, chosen.getChannelNo());
        assertTrue(activity.isFinishing());
    }
}
