/*
 * Checks that the playback record button starts a clip on the first tap and saves a non-empty file
 * on the second. A LAN camera with a recording is opened in TimeBarPlaybackFragment inside a bare
 * FragmentActivity, with mounted storage and free space registered first. The record component's
 * RecordController is polled for playing, recording and path state. After saving, the window is
 * laid out so the thumbnail's video mark and tips have real sizes. shownTips then joins the
 * visible tips for one exact string comparison.
 */
package com.hikvision.hikconnect.playback.timebar.component.record;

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
import com.hikvision.hikconnect.playui.base.component.record.controller.RecordController;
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
import java.util.function.BooleanSupplier;

import kotlin.jvm.JvmClassMappingKt;

/** Recording a clip of the playback: the record button starts recording, a second tap saves the clip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
// the page shown after a recording previews its thumbnail, decoded as a phone does
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeBarPlaybackRecordTest {

    /**
     * Unlike the other waits, each round runs only tasks already due on the main looper, without
     * advancing its clock by 50 ms. It runs up to 200 rounds of 50 ms real sleep.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void theRecordButtonSavesAClipOfThePlayback() throws Exception {
        Calendar recordingStart = TimeBarPlaybackFragmentTest.tenPastMidnight();
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording(
                "10.0.0.5", "DS-7604NI0120260101AAWR000000001", recordingStart);
        // the device list has logged the LAN device in, as it does before a camera is opened
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId())));
        // the phone's storage is mounted and has room for clips
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100,000 blocks with 50,000 free and available at the app's storage root, so
        // the free-space check sees half the storage free.
        ShadowStatFs.registerStats(StorageUtils.rootPath, 100_000, 50_000, 50_000);
        // Set before the page opens; the final check expects exactly one tip on the thumbnail.
        CommonVariables.liveCaptureTip.set(true);
        Bundle args = new Bundle();
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        args.putParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras);
        args.putLong("com.hikvision.hikconnect.EXTRA_START_TIME", recordingStart.getTimeInMillis());
        TimeBarPlaybackFragment fragment = new TimeBarPlaybackFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Component record = null;
        for (Component c : fragment.getComponentManager().getComponents()) {
            if (c instanceof TimeBarPlaybackRecordComponent) record = c;
        }
        assertNotNull(record);
        Component component = record;
        // Playing state is awaited before any tap, because the button acts on a running playback.
        waitFor(() -> component.getCurrentController() != null
                && ((RecordController) component.getCurrentController()).getStatus() == PlayStatus.PLAYING);
        RecordController controller = (RecordController) record.getCurrentController();
        assertEquals(PlayStatus.PLAYING, controller.getStatus());

        // the user taps the record button of the operation bar, and taps it again to stop
        View button = findButton(fragment.requireView(), JvmClassMappingKt.getKotlinClass(TimeBarPlaybackRecordComponent.class));
        assertNotNull(button);
        // Gives the bar 200 ms of main-looper time before its enabled state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(button.isEnabled());
        button.performClick();
        // The path is awaited together with the recording flag, because the clip file is read from
        // it after stopping.
        waitFor(() -> controller.getRecording() && controller.getRecordPath() != null);
        assertTrue(controller.getRecording());
        // while it records, the window shows the (blinking) record mark's art
        android.widget.ImageView mark = activity.findViewById(R.id.record_icon);
        // A positive intrinsic width shows the art was actually loaded, not just that a drawable
        // object exists.
        assertTrue(mark.getDrawable() != null && mark.getDrawable().getIntrinsicWidth() > 0);
        // 200 ms pass between the two taps before recording is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        button.performClick();
        waitFor(() -> !controller.getRecording());

        // the clip of the playback is saved on the phone
        assertFalse(controller.getRecording());
        // The path is read after recording stops; it is the same value awaited when recording
        // began.
        File clip = new File(controller.getRecordPath());
        // The file can still be empty right after stopping, so its size is polled.
        waitFor(() -> clip.length() > 0);
        assertTrue(clip.exists());
        assertTrue(clip.length() > 0);
        // its thumbnail shows the video mark, and one tip
        waitFor(() -> activity.findViewById(R.id.capture_water_mark) != null);
        // Lays out the whole window so widths and isShown reflect real on-screen sizes.
        com.hikvision.hikconnect.main.OnScreen.layOut(activity.getWindow().getDecorView());
        android.widget.ImageView video = activity.findViewById(R.id.capture_water_mark);
        assertTrue(video.isShown() && video.getDrawable() != null && video.getWidth() > 0);
        // With only the record tip shown, shownTips gives "|tip|"; if both tips showed it would be
        // "|tip|other|" and fail.
        assertEquals("|" + activity.getString(R.string.live_record_tip) + "|", shownTips(activity));
    }

    /** The words of the thumbnail's tips that show with a size. */
    private static String shownTips(android.app.Activity activity) {
        // Starts with "|" and appends each shown tip's text plus "|"; with no tip shown the result
        // is just "|".
        StringBuilder words = new StringBuilder("|");
        for (int id : new int[] {R.id.portrait_capture_tip, R.id.landscape_capture_tip}) {
            android.widget.TextView tip = activity.findViewById(id);
            // A tip counts only when it is shown and laid out with a width, so a hidden or
            // zero-width view is left out.
            if (tip.isShown() && tip.getWidth() > 0) words.append(tip.getText()).append("|");
        }
        return words.toString();
    }

    /**
     * Depth-first search for the first view whose tag_key_flag tag equals componentClass; returns
     * null when none matches.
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
