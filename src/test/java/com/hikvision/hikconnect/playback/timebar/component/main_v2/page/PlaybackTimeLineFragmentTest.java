/*
 * Checks that dragging the time bar seeks playback, using Robolectric with the main looper paused.
 * The test opens TimeBarPlaybackFragment for a LAN camera built by TimeBarPlaybackFragmentTest
 * helpers and waits until the controller reports PLAYING. It then computes the scroll offset for a
 * time 20 minutes after the recording start and replays a drag around a scrollTo to that offset.
 * Finally it expects the controller's playback time to land within a minute of that target.
 * waitFor is the only way time moves forward, because every wait must both sleep and idle the
 * looper.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.playui.base.component.base.Component;
import com.hikvision.hikconnect.playui.base.component.base.controller.AbstractComponentController;
import com.hikvision.hikconnect.playui.base.view.RemoteFileTimeBar;
import com.hikvision.hikconnect.playui.base.view.TimeBarHorizontalScrollView;
import com.hikvision.hikconnect.playui.common.PlayStatus;
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.ys.ezplayer.remoteplayback.RemoteFileSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Seeking on the time bar: dragging the bar to a later time plays the recording from there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PlaybackTimeLineFragmentTest {

    /**
     * Polls up to 200 times. Each round sleeps 50 ms of real time, which lets background threads
     * progress, and idles the paused main looper by 50 ms, which runs UI callbacks; that gives
     * roughly 10 s in all. A condition already true skips the loop, and one still false at the end
     * fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Robolectric's paused main looper runs nothing posted to it until it is idled, so
            // without this the fragment's main-thread work would never happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Sends one event of the given action at x=500, y=20 in the view's coordinates, with down time
     * and event time both equal to now. Every action uses the same point, so the position change
     * comes from scrollTo and not from finger movement.
     */
    private static void touch(TimeBarHorizontalScrollView view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 500, 20, 0);
        view.dispatchTouchEvent(event);
        // Returns the obtained event to MotionEvent's pool once dispatch has finished with it.
        event.recycle();
    }

    @Test
    public void draggingTheTimeBarPlaysFromTheDraggedTime() throws Exception {
        Calendar recordingStart = TimeBarPlaybackFragmentTest.tenPastMidnight();
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording(
                "10.0.0.5", "DS-7604NI0120260101AAWR000000001", recordingStart);
        // Fails early if the helper's device is not stored and valid, so that a later timeout
        // can't come from a bad fixture.
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId())));
        Bundle args = new Bundle();
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        args.putParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras);
        args.putLong("com.hikvision.hikconnect.EXTRA_START_TIME", recordingStart.getTimeInMillis());
        TimeBarPlaybackFragment fragment = new TimeBarPlaybackFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, and the 200 ms idle that follows runs
        // whatever its setup posted to the main thread.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        CameraPlaybackSource source = (CameraPlaybackSource) fragment.getPlayAdapter().getSelectedSource();
        // Starts from the first component and keeps the last one whose controller is an
        // AbstractComponentController. If none matches it stays on the first, and the cast at the
        // later step would then throw.
        Component main = fragment.getComponentManager().getComponents().get(0);
        for (Component c : fragment.getComponentManager().getComponents()) {
            if (c.getCurrentController() instanceof AbstractComponentController) main = c;
        }
        Component component = main;
        // Waits for both the controller to be PLAYING and the source's status LiveData to hold 3.
        waitFor(() -> component.getCurrentController() != null
                && ((AbstractComponentController) component.getCurrentController()).getStatus() == PlayStatus.PLAYING
                && Integer.valueOf(3).equals(source.getStatusLiveData().getValue()));
        AbstractComponentController controller = (AbstractComponentController) component.getCurrentController();
        assertEquals(PlayStatus.PLAYING, controller.getStatus());

        PlaybackTimeLineFragment timeLine = null;
        // The time-line fragment sits two levels down, as a child of one of the playback
        // fragment's children. The last match wins.
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof PlaybackTimeLineFragment) timeLine = (PlaybackTimeLineFragment) child;
            }
        }
        assertNotNull(timeLine);
        TimeBarHorizontalScrollView scrollView = timeLine.requireView().findViewById(R.id.time_bar_scroll_view);
        RemoteFileTimeBar timeBar = timeLine.requireView().findViewById(R.id.time_bar);

        // the user drags the time bar until 00:30 is under the centre line, and lets go
        Calendar target = (Calendar) recordingStart.clone();
        target.add(Calendar.MINUTE, 20);
        // it plays from the start of the recording, 00:10
        assertTrue(controller.getPlaybackTime().getTimeInMillis() < target.getTimeInMillis() - 60_000L);
        RemoteFileSearch search = source.getFileSearch();
        // Converts the target time into a horizontal scroll offset, using the bar's view width and
        // the screen width. The result is truncated to int.
        int pos = (int) search.getScrollPosByPlayTime(target.getTimeInMillis(), (int) timeBar.getViewWidth(), timeBar.getScreenWidth());
        touch(scrollView, MotionEvent.ACTION_DOWN);
        touch(scrollView, MotionEvent.ACTION_MOVE);
        // The scroll happens after DOWN/MOVE and before UP, in the order a finger drag would
        // produce.
        scrollView.scrollTo(pos, 0);
        touch(scrollView, MotionEvent.ACTION_UP);

        // the device plays its recording from the dragged time on
        waitFor(() -> controller.getStatus() == PlayStatus.PLAYING && controller.getPlaybackTime() != null
                && controller.getPlaybackTime().getTimeInMillis() >= target.getTimeInMillis() - 60_000L);
        Calendar played = controller.getPlaybackTime();
        assertNotNull(played);
        // The tolerance is under 60 s in either direction. For a target T, a played time of T+59 s
        // passes and T+60 s fails.
        assertTrue(Math.abs(played.getTimeInMillis() - target.getTimeInMillis()) < 60_000L);
    }
}
