/*
 * Hosts TimeBarPlaybackFragment alone in a plain FragmentActivity. It is fed a LAN camera with a
 * recording today from 00:10 and a start time one day earlier. After the search for that earlier
 * day settles, the test clicks the arrow right of the date. It then polls until the new search
 * finds today's recording and the date label reads today's date. The camera and time helpers come
 * from TimeBarPlaybackFragmentTest.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The date bar's next-day arrow plays back the following day from the device's recordings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PlaybackCalendarFragmentTest {

    /**
     * Polls up to 200 rounds of a 50 ms sleep plus 50 ms of main-looper time, about 10 s of each,
     * before failing with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void theNextDayArrowPlaysTheFollowingDaysRecording() throws Exception {
        // the device recorded today from 00:10, and nothing yesterday
        Calendar today = TimeBarPlaybackFragmentTest.tenPastMidnight();
        // A clone, so moving it back a day leaves today untouched for the later checks.
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording(
                "10.0.0.5", "DS-7604NI0120260101AAWR000000001", today);
        // Precondition: the local device stored for the camera must count as valid before the
        // fragment uses it.
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId())));
        Bundle args = new Bundle();
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        args.putParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras);
        // playback opens on yesterday, as the camera list passes a chosen day
        args.putLong("com.hikvision.hikconnect.EXTRA_START_TIME", yesterday.getTimeInMillis());
        // The fragment is added with commitNow, so its views and play adapter exist when the
        // source is read a few lines below.
        TimeBarPlaybackFragment fragment = new TimeBarPlaybackFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        CameraPlaybackSource source = (CameraPlaybackSource) fragment.getPlayAdapter().getSelectedSource();
        // yesterday's search finds nothing
        waitFor(() -> source.getFileSearch() != null && source.getFileSearch().getSearchDone()
                && Integer.valueOf(4).equals(source.getStatusLiveData().getValue()));
        assertEquals(Integer.valueOf(4), source.getStatusLiveData().getValue());

        // the user taps the arrow right of the date
        activity.findViewById(R.id.select_date_right).performClick();
        // Locale.US gives ASCII digits, so the formatted date can be compared character by
        // character with the label.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        TextView date = activity.findViewById(R.id.select_date);
        // All three conditions are polled together, so no order among the search end, the found
        // file and the label change is assumed.
        waitFor(() -> source.getFileSearch() != null && source.getFileSearch().getSearchDone()
                && source.getFileSearch().hasRecordFile() && format.format(today.getTime()).contentEquals(date.getText()));

        // today's recording is found and the date bar shows today
        assertEquals(format.format(today.getTime()), format.format(source.getStartTime().getTime()));
        assertTrue(source.getFileSearch().hasRecordFile());
        // Dividing both sides by 1000 compares whole seconds, so a millisecond remainder does not
        // fail the check; 1,000,000,999 and 1,000,000,001 both give 1,000,000.
        assertEquals(today.getTimeInMillis() / 1000, source.getFileSearch().getFiles().get(0).getStartTime().getTimeInMillis() / 1000);
        assertEquals(format.format(today.getTime()), date.getText().toString());
    }
}
