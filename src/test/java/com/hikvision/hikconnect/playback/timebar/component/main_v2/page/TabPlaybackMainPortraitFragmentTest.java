/*
 * Tests the portrait main fragment's cloud tab against an in-process cloud stub. setUp starts the
 * stub, signs in the test account, adds a one-channel device flagged for cloud recording, and
 * clears the player's cached stream tokens; tearDown destroys the activity and closes the stub.
 * openOnCloud starts MainPlaybackActivity at the beginning of a given day, finds the portrait
 * fragment among TimeBarPlaybackFragment's children and taps the cloud tab. It then waits until
 * the selected source is in cloud mode, its file search is done and its status is at least 3. The
 * tests then check the tab, date and record-button layout, the scrolling button row, the listing
 * and playing of a day's cloud recordings, deletion, the empty state and the loading view. The
 * timeBar, source and playView helpers look everything up again on each call, so they follow
 * whichever activity page currently holds.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.main.MainPlaybackActivity;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment;
import com.hikvision.hikconnect.playui.base.playview.PlayView;
import com.hikvision.hikconnect.playui.common.PlayStatus;
import com.hikvision.hikconnect.playui.common.PlaybackMode;
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.util.DateTimeUtil;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.ys.devicemgr.DeviceManager;
import com.ys.ezplayer.common.StreamClientManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Playback of a cloud camera's day: the time bar lists the cloud recordings of the day and plays one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TabPlaybackMainPortraitFragmentTest {
    /**
     * setUp fills these fresh for each test. hall is channel 1 of the added device and is where
     * tests put cloud recordings.
     */
    private CloudServer cloud;
    private CloudState.Account ann;
    private CloudState.Camera hall;
    private ActivityController<MainPlaybackActivity> page;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        // on Wi-Fi, with the player wired up to the account's server as the app's Application does
        LocalDeviceManagerTest.onWifi();
        // Must come before the reset on the next line, which rebuilds the per-user stores around
        // this id.
        CommonVariables.userId.set(ann.userId);
        com.hikvision.hikconnect.sdk.data.variable.UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        CloudState.Device device = cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1);
        device.name = "Hall";
        // the device stores recordings in the cloud (cloud support and its version)
        device.supportExt = "{\"11\":1,\"12\":1}";
        hall = device.camera(1);
        DeviceManager.getDevice("P10000001").remote();
        // the player keeps the stream tokens of an earlier test's account for the whole process
        StreamClientManager.getInstance().clearTokens();
    }

    @After
    public void tearDown() {
        if (page != null) page.pause().stop().destroy();
        // Not null-checked because setUp always assigns cloud.
        cloud.close();
    }

    /**
     * Same polling scheme as a 50 ms sleep plus a 50 ms looper idle, but with 300 rounds, about 15
     * s.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens playback of the Hall camera on day, as the camera list does, and taps the cloud tab. */
    private TabPlaybackMainPortraitFragment openOnCloud(Calendar day) throws InterruptedException {
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("P10000001", 1));
        Intent intent = new Intent(CustomApplication.getInstance(), MainPlaybackActivity.class)
                .putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras)
                .putExtra("com.hikvision.hikconnect.EXTRA_START_TIME", DateTimeUtil.beginDateCalendar(day.getTime()).getTimeInMillis());
        page = Robolectric.buildActivity(MainPlaybackActivity.class, intent).setup();
        // Lets the posted fragment setup run so the child fragment search below can find the
        // portrait fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TimeBarPlaybackFragment timeBar = timeBar();
        TabPlaybackMainPortraitFragment main = null;
        for (Fragment f : timeBar.getChildFragmentManager().getFragments()) {
            if (f instanceof TabPlaybackMainPortraitFragment) main = (TabPlaybackMainPortraitFragment) f;
        }
        assertNotNull(main);
        View cloudTab = main.requireView().findViewById(R.id.tab_left_container);
        // The tab row must be visible, so the click below matches something a user could tap.
        assertEquals(View.VISIBLE, main.requireView().findViewById(R.id.title_tab_select_layout).getVisibility());
        cloudTab.performClick();
        CameraPlaybackSource source = source();
        // Returns only once the cloud search has finished and the status LiveData holds a value of
        // 3 or more. Callers may therefore read the file list and the status right away.
        waitFor(() -> source.getPlaybackMode() == PlaybackMode.PLAY_BACK_FROM_CLOUD
                && source.getFileSearch() != null && source.getFileSearch().getSearchDone()
                && source.getStatusLiveData().getValue() != null && source.getStatusLiveData().getValue() >= 3);
        return main;
    }

    /**
     * Reads through page on every call, so after a test reopens the activity this returns the new
     * instance's fragment.
     */
    private TimeBarPlaybackFragment timeBar() {
        return (TimeBarPlaybackFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
    }

    private CameraPlaybackSource source() {
        return (CameraPlaybackSource) timeBar().getPlayAdapter().getSelectedSource();
    }

    /**
     * Returns the first direct child of the play layout that is a PlayView, or null if there is
     * none.
     */
    private PlayView playView() {
        ViewGroup layout = timeBar().getPlayLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof PlayView) return (PlayView) layout.getChildAt(i);
        }
        return null;
    }

    /** The cloud and SD card tabs show their words (the chosen one's mark in its own colour); the day arrows and record button show. */
    @Test
    public void theTabsDayArrowsAndRecordButtonShow() throws Exception {
        TabPlaybackMainPortraitFragment main = openOnCloud(Calendar.getInstance());
        View root = page.get().getWindow().getDecorView();
        // Lays out the decor view before any width, position or location is read below.
        layOut(root);
        View shown = main.requireView();
        ViewGroup cloudTab = shown.findViewById(R.id.tab_left_container);
        ViewGroup sdTab = shown.findViewById(R.id.tab_rigiht_container);
        assertEquals("Cloud", ((TextView) cloudTab.getChildAt(0)).getText().toString());
        assertEquals("SD card", ((TextView) sdTab.getChildAt(0)).getText().toString());
        assertTrue(cloudTab.getWidth() > 0 && sdTab.getWidth() > 0);
        // the title bar and the play buttons' row no longer lie over each other
        View titleBar = shown.findViewById(R.id.title_bar);
        int[] title = new int[2], buttons = new int[2];
        titleBar.getLocationInWindow(title);
        shown.findViewById(R.id.operation_bar_layout).getLocationInWindow(buttons);
        // The title bar's bottom may not pass the top of the button row. For example, a title at
        // y=100 with height 150 ends at 250, so the row must start at 250 or lower.
        assertTrue(titleBar.getHeight() > 0 && title[1] + titleBar.getHeight() <= buttons[1]);
        android.widget.ImageView cloudMark = shown.findViewById(R.id.tab_cloud);
        android.widget.ImageView sdMark = shown.findViewById(R.id.tab_sdcard);
        assertTrue(cloudMark.isSelected() && !sdMark.isSelected());
        // the sliding marker shows, under the chosen cloud tab
        View marker = shown.findViewById(R.id.view_sele_bg);
        // The marker has a background and a width, and its x equals the cloud tab's left edge,
        // which places it under the chosen tab.
        assertTrue(marker.getBackground() != null && marker.getWidth() > 0 && marker.getX() == cloudTab.getLeft());
        // Each mark's tint is resolved for its current drawable state, with 0 as the fallback, and
        // the selected and unselected colours must differ.
        assertTrue(cloudMark.getImageTintList().getColorForState(cloudMark.getDrawableState(), 0)
                != sdMark.getImageTintList().getColorForState(sdMark.getDrawableState(), 0));

        View date = shown.findViewById(R.id.select_date);
        View earlier = shown.findViewById(R.id.select_date_left);
        View later = shown.findViewById(R.id.select_date_right);
        assertTrue(earlier.getWidth() > 0 && later.getWidth() > 0);
        // Left arrow, date and right arrow must sit in that order from left to right without
        // overlapping.
        assertTrue(earlier.getRight() <= date.getLeft() && date.getRight() <= later.getLeft());

        View record = shown.findViewById(R.id.record_button);
        View recording = shown.findViewById(R.id.recording_button);
        assertTrue(record.isShown() && record.getWidth() > 0);
        // Both backgrounds are cast to GradientDrawable, so any other drawable type fails the test
        // with a ClassCastException. Their default colours must differ so the two states look
        // different.
        assertTrue(((android.graphics.drawable.GradientDrawable) record.getBackground()).getColor().getDefaultColor()
                != ((android.graphics.drawable.GradientDrawable) recording.getBackground()).getColor().getDefaultColor());
    }

    /** The row of play buttons, wider than the screen, scrolls sideways to its last button. */
    @Test
    public void theOperationBarScrolls() throws Exception {
        TabPlaybackMainPortraitFragment main = openOnCloud(Calendar.getInstance());
        View root = page.get().getWindow().getDecorView();
        layOut(root);
        android.widget.HorizontalScrollView bar = main.requireView().findViewById(R.id.operation_bar_layout);
        View buttons = main.requireView().findViewById(R.id.operation_bar);

        // Asks for a scroll by the row's whole width. HorizontalScrollView clamps this to its
        // maximum, so scrollX ends above 0 only when the row is wider than the bar.
        bar.scrollTo(buttons.getWidth(), 0);

        assertTrue(bar.getScrollX() > 0);
    }

    @Test
    public void theDaysCloudRecordingsAreListedAndOnePlays() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        // Locale.US keeps the date digits in the form the stub's record strings are written in.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        hall.addCloudRecord(date + " 08:00:00", date + " 08:20:00");
        hall.addCloudRecord(date + " 09:30:00", date + " 09:45:00");

        TabPlaybackMainPortraitFragment main = openOnCloud(day);
        RecyclerView list = main.requireView().findViewById(R.id.segment_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // the time bar lists the day's two cloud recordings, oldest first
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring with 0 specs (UNSPECIFIED) and laying out at 1080x300 makes the RecyclerView
        // create its rows, so getChildAt(0) and getChildAt(1) return the first two listed items.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 300);
        assertEquals("08:00", ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString());
        assertEquals("09:30", ((TextView) list.getChildAt(1).findViewById(R.id.time)).getText().toString());
        // the first one plays, over a stream token the cloud handed to the account
        PlayView view = playView();
        waitFor(() -> view.getPlayController().getPlayStatus() == PlayStatus.PLAYING);
        assertEquals(PlayStatus.PLAYING, view.getPlayController().getPlayStatus());
        // The token list is not empty. Because setUp clears the player's cached tokens, the cloud
        // had to issue one to this account.
        assertTrue(!ann.playTokens.isEmpty());
        Calendar from = source().getResumeTime();
        // The source resumes from the first recording's start, compared to the minute.
        assertEquals(date + " 08:00", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(from.getTime()));
    }

    @Test
    public void aRecordingDeletedInTheCloudIsNotListedAgain() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        hall.addCloudRecord(date + " 08:00:00", date + " 08:20:00");
        hall.addCloudRecord(date + " 09:30:00", date + " 09:45:00");
        RecyclerView first = openOnCloud(day).requireView().findViewById(R.id.segment_list);
        waitFor(() -> first.getAdapter() != null && first.getAdapter().getItemCount() == 2);
        assertEquals(2, first.getAdapter().getItemCount());
        // The first activity is torn down before openOnCloud builds a new one and replaces page.
        page.pause().stop().destroy();

        // the 09:30 recording is deleted in the cloud; the user opens the day twice more
        hall.cloudRecords.remove(1);
        // The day is opened twice after the deletion, and only the second opening's list is
        // checked, so the deleted recording must stay gone across repeated openings.
        openOnCloud(day);
        page.pause().stop().destroy();
        RecyclerView list = openOnCloud(day).requireView().findViewById(R.id.segment_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // only the 08:00 recording is listed
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aDayWithoutCloudRecordingsShowsTheEmptyState() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        Calendar other = (Calendar) day.clone();
        other.add(Calendar.DAY_OF_YEAR, -1);
        String otherDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(other.getTime());
        // The only recording is on the day before, so the opened day has none even though the
        // camera has cloud recordings.
        hall.addCloudRecord(otherDate + " 08:00:00", otherDate + " 08:20:00");

        TabPlaybackMainPortraitFragment main = openOnCloud(day);

        // openOnCloud already waited for a status of 3 or more, and here the value must be exactly
        // 4.
        assertEquals(Integer.valueOf(4), source().getStatusLiveData().getValue());
        assertEquals(View.VISIBLE, main.requireView().findViewById(R.id.record_load_failure_layout).getVisibility());
        assertEquals(page.get().getString(R.string.cloud_null_record_file_time_line_tip),
                ((TextView) main.requireView().findViewById(R.id.failure_text)).getText().toString());
        // With no recordings the time bar is GONE and the failure text takes its place.
        assertEquals(View.GONE, main.requireView().findViewById(R.id.time_bar_layout).getVisibility());
        assertTrue(source().getFileSearch().getFiles().isEmpty());
    }

    /** A camera set for playback whose query has not reported yet shows the loading view without the failure view. */
    @Test
    public void aNewSourceShowsLoadingWithoutTheFailureView() throws Exception {
        TabPlaybackMainPortraitFragment main = openOnCloud(Calendar.getInstance());
        // A new LiveData has no value, so the fragment sees a source whose status is null.
        source().setStatusLiveData(new androidx.lifecycle.MutableLiveData<>()); // no query result yet

        // Calls the change handler directly, with null as the previous source and the same source
        // as the new one.
        main.onPlaySourceChanged(null, source());

        assertEquals(View.VISIBLE, main.requireView().findViewById(R.id.record_loading_layout).getVisibility());
        assertEquals(View.GONE, main.requireView().findViewById(R.id.record_load_failure_layout).getVisibility());
    }
}
