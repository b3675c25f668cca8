/*
 * Drives the playback channel picker under Robolectric against a local cloud stub and checks the
 * playback intent it starts. setUp starts the stub, adds two devices to the SignedInAccount.ann
 * account, and calls remote() on each through DeviceManager before any screen is built; tearDown
 * closes the stub. The test ticks the Hall device's group box, picks a day two days back through
 * the calendar popup, and presses start. It then reads the camera list and start time back from
 * the recorded intent.
 */
package com.hikvision.hikconnect.cameralist.playback.line.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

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

import java.util.ArrayList;
import java.util.Calendar;

/** Choosing cameras and a day for playback from the device tab's playback button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PlaybackLineChannelListActivityTest {
    /**
     * A new stub is started for each test in setUp and closed in tearDown, so device state never
     * carries from one test to the next.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The last argument matches the camera count the assertions expect: ticking Hall's group
        // below yields exactly two camera pairs.
        cloud.state.addDevice(ann, "P10000001", "ABCDEF", 2).name = "Hall";
        cloud.state.addDevice(ann, "P10000002", "ABCDEF", 1).name = "Yard";
        // Both devices are loaded before the activity is built, so the fragment's first list fill
        // already includes them.
        DeviceManager.getDevice("P10000001").remote();
        DeviceManager.getDevice("P10000002").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theChosenCamerasAndDayOpenPlayback() {
        // createIntent supplies the launch intent, and setup() takes the activity through create,
        // start and resume.
        PlaybackLineChannelListActivity activity = Robolectric.buildActivity(PlaybackLineChannelListActivity.class,
                PlaybackLineChannelListActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Running the main looper's queued work fills the list before findGroupPosition is asked
        // for Hall's group.
        shadowOf(Looper.getMainLooper()).idle();
        PlaybackLineChannelListFragment fragment = (PlaybackLineChannelListFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.camera_list_layout);
        // The pull-to-refresh wrapper holds the real ExpandableListView, which getGroupView needs
        // as the parent of the row it builds.
        ExpandableListView list = ((PullToRefreshExpandableListView) fragment.requireView().findViewById(R.id.cameralist_elv))
                .getRefreshableView();

        // the Hall's box: both its cameras
        int hall = fragment.getMAdapter().findGroupPosition("P10000001");
        // With a null convertView, getGroupView builds a fresh row, and clicking its select_cb
        // ticks the whole group, so both of Hall's cameras are chosen.
        fragment.getMAdapter().getGroupView(hall, false, null, list).findViewById(R.id.select_cb).performClick();
        // the day: two days ago, picked in the calendar
        fragment.requireView().findViewById(R.id.select_dateitem_layout).performClick();
        // The date row's click showed a popup; the application shadow records the latest
        // PopupWindow, which is handed back to the fragment's callback.
        PopupWindow calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -2);
        // The callback is called directly instead of tapping a calendar cell. Example: run on 10
        // March of a non-leap year, day is 8 March, day of year 67.
        fragment.onCalendarSelectDayClick(calendar, day.getTime());
        fragment.requireView().findViewById(R.id.start_playback_layout).performClick();

        // getNextStartedActivity returns the intent the start button recorded; null would mean
        // nothing was started.
        Intent playback = shadowOf(activity).getNextStartedActivity();
        assertNotNull(playback);
        assertEquals("com.hikvision.hikconnect.playback.main.MainPlaybackActivity", playback.getComponent().getClassName());
        ArrayList<SimpleDeviceCameraPair> cameras = playback.getParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST");
        // Only the ticked group contributes, so there are two pairs, both from P10000001, and none
        // from P10000002.
        assertEquals(2, cameras.size());
        assertEquals("P10000001", cameras.get(0).getDeviceSerial());
        assertEquals("P10000001", cameras.get(1).getDeviceSerial());
        Calendar start = Calendar.getInstance();
        // The start time arrives as a Long in milliseconds. Only the day of year is compared, so
        // the time of day inside the picked day does not affect the result.
        start.setTimeInMillis((Long) playback.getSerializableExtra("com.hikvision.hikconnect.EXTRA_START_TIME"));
        assertEquals(day.get(Calendar.DAY_OF_YEAR), start.get(Calendar.DAY_OF_YEAR));
    }
}
