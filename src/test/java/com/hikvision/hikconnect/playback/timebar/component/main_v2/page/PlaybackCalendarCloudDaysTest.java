/*
 * Checks the cloud-backed month calendar of the playback page in two tests that share a cloud stub
 * and an activity controller, both released in tearDown. The first test stores one cloud recording
 * a month before the day played and opens playback on the cloud tab. It then pages the calendar
 * back a month and polls the rendered day cells until that day carries the mark. The second test
 * closes the cloud before paging back and checks that the calendar's progress bar ends GONE.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.main.MainPlaybackActivity;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment;
import com.hikvision.hikconnect.playui.common.PlaybackMode;
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.widget.ExCalendarView;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The playback calendar of a cloud camera marks the days the cloud keeps recordings of. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PlaybackCalendarCloudDaysTest {
    private CloudServer cloud;
    private ActivityController<MainPlaybackActivity> page;

    @After
    public void tearDown() {
        // Destroys the page before closing the cloud, and skips either field left null. The second
        // test nulls cloud itself after closing it.
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    /**
     * Polls up to 300 rounds of a 50 ms sleep plus 50 ms of main-looper time, about 15 s, and then
     * asserts, failing with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Renders every adapter position through getView with no recycled view and a throwaway
     * FrameLayout parent. It returns true once a cell's text is exactly the day number followed by
     * U+00B7, for example "15·". Every cell must be a TextView, or the cast throws.
     */
    private static boolean marked(ExCalendarView calendar, int day) {
        ViewGroup parent = new FrameLayout(calendar.getContext());
        for (int i = 0; i < calendar.adapter.getCount(); i++) {
            TextView cell = (TextView) calendar.adapter.getView(i, null, parent);
            if ((day + "\u00b7").contentEquals(cell.getText())) return true;
        }
        return false;
    }

    @Test
    public void theMonthShownMarksTheDaysWithCloudRecordings() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1);
        device.supportExt = "{\"11\":1,\"12\":1}";
        DeviceManager.getDevice("P10000001").remote();
        // the cloud keeps a recording of one day of the month before the one played
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        // recorded is a clone, so the month shift leaves day unchanged. Yesterday March 15 gives
        // February 15, and a day the earlier month lacks, such as March 31, is clamped by Calendar
        // to February's last day.
        Calendar recorded = (Calendar) day.clone();
        recorded.add(Calendar.MONTH, -1);
        // Locale.US keeps the digits ASCII whatever the default locale, for the date strings
        // passed to addCloudRecord.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(recorded.getTime());
        device.camera(1).addCloudRecord(date + " 08:00:00", date + " 08:20:00");

        // playback of the camera on the cloud tab, as the camera list opens it
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("P10000001", 1));
        Intent intent = new Intent(CustomApplication.getInstance(), MainPlaybackActivity.class)
                .putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras)
                .putExtra("com.hikvision.hikconnect.EXTRA_START_TIME", day.getTimeInMillis());
        page = Robolectric.buildActivity(MainPlaybackActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TimeBarPlaybackFragment timeBar = (TimeBarPlaybackFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
        // Keeps the last TabPlaybackMainPortraitFragment among the time-bar fragment's direct
        // child fragments.
        TabPlaybackMainPortraitFragment main = null;
        for (Fragment f : timeBar.getChildFragmentManager().getFragments()) {
            if (f instanceof TabPlaybackMainPortraitFragment) main = (TabPlaybackMainPortraitFragment) f;
        }
        assertNotNull(main);
        // Taps the left tab; the wait below passes only once the source is in cloud mode and its
        // file search is done.
        main.requireView().findViewById(R.id.tab_left_container).performClick();
        CameraPlaybackSource source = (CameraPlaybackSource) timeBar.getPlayAdapter().getSelectedSource();
        waitFor(() -> source.getPlaybackMode() == PlaybackMode.PLAY_BACK_FROM_CLOUD
                && source.getFileSearch() != null && source.getFileSearch().getSearchDone());

        // the user opens the calendar from the date bar and goes back one month
        page.get().findViewById(R.id.select_date).performClick();
        // The date bar's calendar appears in a PopupWindow, which is read back as the shadow
        // application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ExCalendarView calendar = popup.getContentView().findViewById(R.id.calendar_view);
        ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick();
        // Only the day of the month is compared, so the check relies on the calendar now showing
        // recorded's month.
        int dayOfMonth = recorded.get(Calendar.DAY_OF_MONTH);
        waitFor(() -> marked(calendar, dayOfMonth));

        // the recorded day is marked, from the days the cloud answers
        assertTrue(marked(calendar, dayOfMonth));
    }

    /**
     * Depth-first search that returns the first ProgressBar in pre-order, the root included. The
     * loop condition re-checks instanceof ViewGroup, so a leaf that is not a bar ends the loop at
     * once and gives null.
     */
    private static ProgressBar progress(View view) {
        if (view instanceof ProgressBar) return (ProgressBar) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ProgressBar found = progress(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aFailedLookupOfTheMonthsDaysStopsTheProgress() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        // Uses a second serial with the same supportExt and no cloud recordings. The intent below
        // carries no start time, so the page opens on its default day.
        cloud.state.addDevice(ann, "P10000002", "ABCDEF", 1).supportExt = "{\"11\":1,\"12\":1}";
        DeviceManager.getDevice("P10000002").remote();
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("P10000002", 1));
        Intent intent = new Intent(CustomApplication.getInstance(), MainPlaybackActivity.class)
                .putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras);
        page = Robolectric.buildActivity(MainPlaybackActivity.class, intent).setup();
        // No search is awaited here; the looper is only advanced 300 ms before the calendar opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        page.get().findViewById(R.id.select_date).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ExCalendarView calendar = popup.getContentView().findViewById(R.id.calendar_view);

        // the cloud can't be reached when the user goes back one month
        cloud.close();
        cloud = null;
        ((ViewGroup) calendar.getChildAt(0)).getChildAt(0).performClick();
        // The bar is looked up after the click, from the popup's content view.
        ProgressBar bar = progress(popup.getContentView());
        waitFor(() -> bar.getVisibility() == View.GONE);

        // the calendar stops showing progress
        assertEquals(View.GONE, bar.getVisibility());
    }
}
