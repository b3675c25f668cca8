/*
 * Robolectric tests that drive the multi-window live-play activity from intent to on-screen
 * result. The first test registers a four-channel recorder through shared test helpers and opens
 * the activity on those four cameras. It waits for window 2's player to reach PLAYING, taps that
 * window and then the snapshot button, and checks that the capture controller wrote a non-empty
 * picture named after camera 2 and that the page shows it. The second test opens a twelve-window
 * split with one camera, switches to landscape, taps the icon of a window and checks where the
 * camera list opens. Small helpers find windows and advance the paused main looper.
 */
package com.hikvision.hikconnect.liveplay.main.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.base.component.base.Component;
import com.hikvision.hikconnect.liveplay.base.component.capture.controller.CaptureController;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.liveplay.base.page.WindowMode;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.util.StorageUtils;
import com.hikvision.netsdk.HCNetSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Tapping a window of the multi-window live view makes the bottom controls act on its camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WindowChoiceTest {
    private ActivityController<MainLivePlayActivity> page;

    @After
    public void leave() {
        // Pausing, stopping and destroying walks the activity back through its lifecycle so
        // players it started don't run on into the next test.
        if (page != null) page.pause().stop().destroy();
    }

    @Test
    public void aSnapshotAfterChoosingWindowTwoIsOfCameraTwo() throws Exception {
        // the LAN set-up of the playback tests, then a recorder with four cameras, logged in by the device list
        TimeBarPlaybackFragmentTest.lanCameraWithRecording("10.0.0.31", "DS-2CD2043G0120260101AAWR000000031", Calendar.getInstance());
        // Gives the recorder four analog channels, matching the four channels of the local device
        // record created next.
        HCNetSDK.getInstance().addDevice("10.0.0.32", 8000, "DS-7608NI0120260101AAWR000000032", "admin", "secret12").analogChannels = 4;
        LocalDevice nvr = LocalDeviceManagerTest.device("Depot", "10.0.0.32", 4);
        // Both setup steps are asserted so a broken device list fails here rather than as a
        // missing window later.
        assertTrue(LocalDeviceManager.getInstance().addDevice(nvr));
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(nvr));
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        // One pair per recorder channel, 1 to 4, so the page gets four cameras.
        for (int channel = 1; channel <= 4; channel++) cameras.add(new SimpleDeviceCameraPair(nvr.getId(), channel, 1));
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        // setup() takes the activity through create, start, resume and visible in one call.
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        MainLivePlayActivity activity = page.get();
        idle(300);
        MainLivePlayFragment fragment = (MainLivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        // Four cameras must give the four-window mode, since window lookup and selection below
        // depend on it.
        assertEquals(WindowMode.FOUR, fragment.getWindowMode());
        LivePlayView two = window(fragment, 2);
        assertNotNull(two);
        // The tap and snapshot rely on window 2 already having a player in the PLAYING state.
        waitFor(() -> two.getPlayController() != null && two.getPlayController().getStatus() == PlayStatus.PLAYING);

        // the user taps window 2, then the snapshot button
        two.performClick();
        idle(200);
        // A mounted external storage state and a StatFs entry for the storage root with 100000
        // blocks, 50000 free and 50000 available let the capture code find writable space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageUtils.rootPath, 100_000, 50_000, 50_000);
        activity.findViewById(R.id.main_live_capture_operation_id).performClick();
        CaptureController capture = null;
        // Scans every component and keeps the last CaptureController found.
        for (Component c : fragment.getComponentManager().getComponents()) {
            if (c.getController() instanceof CaptureController) capture = (CaptureController) c.getController();
        }
        // An effectively final copy is needed for use inside the lambda below.
        CaptureController captured = capture;
        waitFor(() -> captured.lastCapturePath != null);
        // the player of window 2 wrote the picture, named after camera 2, and the page shows it
        File picture = new File(captured.lastCapturePath);
        // "Depot" is the device name given above, so the prefix ties the file to channel 2 rather
        // than to the first or any other window; the name is the failure message.
        assertTrue(picture.getName(), picture.getName().startsWith("Depot camera 2_"));
        assertTrue(picture.length() > 0);
        // The view is null-checked first because the capture preview may not be in the hierarchy
        // until the picture is ready.
        waitFor(() -> activity.findViewById(R.id.capture_image) != null
                && ((ImageView) activity.findViewById(R.id.capture_image)).getDrawable() != null);
        assertTrue(activity.findViewById(R.id.capture_image).isShown());
    }

    @Test
    public void inLandscapeTheCameraListOpensBesideTheTappedWindowOfTheTwelveSplit() throws Exception {
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording("10.0.0.33",
                "DS-2CD2043G0120260101AAWR000000033", Calendar.getInstance());
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras).putExtra("windowMode", 12);
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        MainLivePlayActivity activity = page.get();
        idle(300);
        // "+land" adds the landscape qualifier to the current configuration, and
        // configurationChange() then delivers it to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange();
        idle(300);
        MainLivePlayFragment fragment = (MainLivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        assertEquals(WindowMode.TWELVE, fragment.getWindowMode());

        // the user taps the empty window at the start of the second row (three windows a row)
        waitFor(() -> windowAt(fragment, 3) != null);
        // The click goes to the icon inside the empty window, not the window view itself.
        windowAt(fragment, 3).findViewById(R.id.icon).performClick();
        idle(300);

        // the list opens on the right half, beside the tapped window in the left column
        View list = activity.findViewById(R.id.camera_list_layout);
        assertEquals(View.VISIBLE, list.getVisibility());
        // RIGHT gravity puts the list on the opposite side from the tapped left-column window.
        assertEquals(Gravity.RIGHT, ((FrameLayout.LayoutParams) list.getLayoutParams()).gravity);
    }

    /** The window laid out at the position. */
    private static View windowAt(MainLivePlayFragment fragment, int position) {
        // Child index and layout position aren't assumed equal, so each laid-out child is mapped
        // to its position; the result is null when no laid-out child has it, which is why callers
        // wait for a non-null window first.
        ViewGroup layout = fragment.getLivePlayLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (fragment.getLivePlayLayout().getChildLayoutPosition(layout.getChildAt(i)) == position) return layout.getChildAt(i);
        }
        return null;
    }

    /** The window showing the recorder's channel. */
    private static LivePlayView window(MainLivePlayFragment fragment, int channel) {
        ViewGroup layout = fragment.getLivePlayLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Children that aren't LivePlayView or have no camera yet are skipped; the match
            // relies on the description "Depot camera N" built from the device name used in the
            // first test.
            if (child instanceof LivePlayView && ((LivePlayView) child).getDeviceCameraInfo() != null
                    && ((LivePlayView) child).getDeviceCameraInfo().getCameraInfo().getCameraDescription().equals("Depot camera " + channel)) {
                return (LivePlayView) child;
            }
        }
        return null;
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward by the given time and runs every task due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms real sleep plus 50 ms of looper time, about ten seconds each;
        // the sleep lets background threads progress while idling runs their main-thread
        // callbacks.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // Checked again after the loop so a condition that turns true on the last round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
