/*
 * Hosts the time-bar playback fragment in a bare FragmentActivity for a LAN camera and waits until
 * its capture component's controller reports PLAYING. It then taps the button tagged with that
 * component's Kotlin class and waits for a capture path. Finally it checks that the file exists
 * and is non-empty, that the thumbnail shows with a size and no video mark, and that exactly one
 * tip, with the capture tip string, is shown.
 */
package com.hikvision.hikconnect.playback.timebar.component.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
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
import com.hikvision.hikconnect.playui.base.component.capture.controller.CaptureController;
import com.hikvision.hikconnect.playui.common.PlayStatus;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import kotlin.jvm.JvmClassMappingKt;

/** The time-bar page's capture button saves a picture of the LAN camera's playback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
// the picture is written and shown as a real JPEG (the page after a capture previews it)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeBarPlaybackCaptureTest {

    @Test
    public void captureButtonSavesAPictureOfThePlayback() throws Exception {
        Calendar recordingStart = TimeBarPlaybackFragmentTest.tenPastMidnight();
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording(
                "10.0.0.5", "DS-7604NI0120260101AAWR000000001", recordingStart);
        // Confirms the helper stored a device that LocalDeviceBusiness accepts, before the page
        // tries to play it.
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId())));
        // the phone's storage is mounted and has room for pictures
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100 000 blocks, with 50 000 free and 50 000 available, at the storage root, so
        // the root reports free space.
        ShadowStatFs.registerStats(StorageUtils.rootPath, 100_000, 50_000, 50_000);
        // Set to true so that a tip is expected on the thumbnail, which the last assertion checks.
        CommonVariables.liveCaptureTip.set(true);
        Bundle args = new Bundle();
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        args.putParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras);
        // the playback page opens at the chosen time, as MainPlaybackActivity passes it on
        args.putLong("com.hikvision.hikconnect.EXTRA_START_TIME", recordingStart.getTimeInMillis());
        TimeBarPlaybackFragment fragment = new TimeBarPlaybackFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment to the activity's content view at once, without a later
        // looper pass.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Advances the main looper 200 ms so the fragment's posted start-up work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Component capture = null;
        // Keeps the last TimeBarPlaybackCaptureComponent found among the fragment's components.
        for (Component c : fragment.getComponentManager().getComponents()) {
            if (c instanceof TimeBarPlaybackCaptureComponent) capture = c;
        }
        assertNotNull(capture);
        // the day's recording starts playing
        for (int i = 0; i < 300; i++) {
            CaptureController c = (CaptureController) capture.getCurrentController();
            if (c != null && c.getStatus() == PlayStatus.PLAYING) break;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CaptureController controller = (CaptureController) capture.getCurrentController();
        assertNotNull(controller);
        assertEquals(PlayStatus.PLAYING, controller.getStatus());

        // the main page's operation bar holds the capture button, enabled while playing; the user taps it
        View button = findButton(fragment.requireView(), JvmClassMappingKt.getKotlinClass(TimeBarPlaybackCaptureComponent.class));
        assertNotNull(button);
        assertTrue(button.isEnabled());
        // Lets 200 ms of posted work run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        button.performClick();
        // Waits up to 300 passes of 50 ms for the controller to report a capture path.
        for (int i = 0; i < 300 && controller.getCapturePath() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(controller.getCapturePath());
        File picture = new File(controller.getCapturePath());
        assertTrue(picture.exists());
        // A non-zero length shows that bytes were written, not just an empty file created.
        assertTrue(picture.length() > 0);
        // the picture's thumbnail, a tap away from the album, shows with a size
        View thumbnail = null;
        // capture_layout is looked up again on each pass because it may appear only after the
        // capture.
        for (int i = 0; i < 300 && thumbnail == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            thumbnail = activity.findViewById(R.id.capture_layout);
        }
        // Lays out the window so the widths and heights checked below are measured.
        com.hikvision.hikconnect.main.OnScreen.layOut(activity.getWindow().getDecorView());
        assertTrue(thumbnail.isShown() && thumbnail.getWidth() > 0 && thumbnail.getHeight() > 0);
        // a picture has no video mark; the first thumbnail says, in one tip, what a tap does
        assertFalse(activity.findViewById(R.id.capture_water_mark).isShown());
        // shownTips gives a bar, then each shown tip's text followed by a bar. One visible tip
        // gives "|text|", none gives "|", and both give "|text|text|", so this asserts exactly one
        // tip with the capture tip string.
        assertEquals("|" + activity.getString(R.string.live_capture_tip) + "|", shownTips(activity));
    }

    /** The words of the thumbnail's tips that show with a size. */
    private static String shownTips(android.app.Activity activity) {
        // Each portrait or landscape tip that is shown and has a width adds its text and a closing
        // bar, in that order.
        StringBuilder words = new StringBuilder("|");
        for (int id : new int[] {R.id.portrait_capture_tip, R.id.landscape_capture_tip}) {
            android.widget.TextView tip = activity.findViewById(id);
            if (tip.isShown() && tip.getWidth() > 0) words.append(tip.getText()).append("|");
        }
        return words.toString();
    }

    /**
     * A depth-first search that returns the first view, in child order, whose tag_key_flag tag
     * equals the given component class, or null if none does.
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
