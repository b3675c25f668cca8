/*
 * Checks that the time bar's play button pauses a LAN recording and that a second tap resumes it
 * past the paused moment. The camera and its recording come from TimeBarPlaybackFragmentTest
 * helpers. TimeBarPlaybackFragment is hosted in a bare FragmentActivity, the play button component
 * is found in its component manager and its view by tag. The component's controller reports the
 * play status, and the controller's playback manager gives the on-screen time used to prove
 * playback moved on.
 */
package com.hikvision.hikconnect.playback.timebar.component.playbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.playui.base.component.base.Component;
import com.hikvision.hikconnect.playui.base.component.base.controller.AbstractComponentController;
import com.hikvision.hikconnect.playui.base.controller.IPlaybackController;
import com.hikvision.hikconnect.playui.common.PlayStatus;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import kotlin.jvm.JvmClassMappingKt;

/** The time bar's play button: a paused recording plays on when the button is tapped again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TimeBarPlaybackPlayButtonTest {

    /**
     * Up to 200 rounds of 50 ms real sleep plus 50 ms of main-looper time, about 10 s, before
     * failing with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void aPausedRecordingPlaysOnWhenPlayIsTapped() throws Exception {
        Calendar recordingStart = TimeBarPlaybackFragmentTest.tenPastMidnight();
        // The helper registers the LAN camera with a recording starting at recordingStart and
        // returns its camera pair.
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording(
                "10.0.0.6", "DS-7604NI0120260101AAWR000000002", recordingStart);
        // the device list has logged the LAN device in, as it does before a camera is opened
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId())));
        Bundle args = new Bundle();
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        args.putParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras);
        // The start time is the recording's start, so playback opens on the recording.
        args.putLong("com.hikvision.hikconnect.EXTRA_START_TIME", recordingStart.getTimeInMillis());
        TimeBarPlaybackFragment fragment = new TimeBarPlaybackFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view and components exist right
        // after this line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Component playButton = null;
        // Keeps the last matching component if several are listed.
        for (Component c : fragment.getComponentManager().getComponents()) {
            if (c instanceof TimeBarPlaybackPlayButtonComponent) playButton = c;
        }
        assertNotNull(playButton);
        // Copied into a final local so the lambda below can capture it.
        Component component = playButton;
        waitFor(() -> component.getCurrentController() != null
                && component.getCurrentController().getStatus() == PlayStatus.PLAYING);
        AbstractComponentController controller = component.getCurrentController();
        assertEquals(PlayStatus.PLAYING, controller.getStatus());
        View button = findButton(fragment.requireView(),
                JvmClassMappingKt.getKotlinClass(TimeBarPlaybackPlayButtonComponent.class));
        assertNotNull(button);

        // the user pauses the recording
        button.performClick();
        // Pausing is checked right after the click with no wait, so the status must change
        // synchronously.
        assertEquals(PlayStatus.PAUSE, controller.getStatus());
        // The component controller's playController is cast to reach the playback manager and its
        // on-screen time.
        IPlaybackController player = (IPlaybackController) controller.playController;
        Calendar pausedAt = player.getRealPlayBackManager().getOSDTime();
        assertNotNull(pausedAt);

        // and taps play again a moment later (the bar drops taps within 150 ms of the last):
        // the recording plays on from where it paused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The 500 ms just advanced exceeds the 150 ms window, so this tap is not dropped.
        button.performClick();
        waitFor(() -> controller.getStatus() == PlayStatus.PLAYING);
        assertEquals(PlayStatus.PLAYING, controller.getStatus());
        // after() is strict, so an on-screen time equal to the paused one still fails.
        waitFor(() -> player.getRealPlayBackManager().getOSDTime().after(pausedAt));
        assertTrue(player.getRealPlayBackManager().getOSDTime().after(pausedAt));
    }

    /**
     * Depth-first search for the first view whose tag_key_flag tag equals componentClass, of any
     * view type; returns null when none matches.
     */
    private static View findButton(View view, Object componentClass) {
        if (componentClass.equals(view.getTag(R.id.tag_key_flag))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), componentClass);
                if (found != null) return found;
            }
        }
        return null;
    }
}
