/*
 * Plays a camera's cloud recordings through the event-segment row. The cloud stub holds three
 * recordings on one day, the playback page opens at the start of that day, and the cloud tab is
 * tapped. The test finds the playing component and the segment fragment's RecyclerView, then waits
 * for three items and PLAYING at 08:00. It drags the row with synthetic touch events past a scroll
 * threshold and waits for the controller to play 09:30. Finally it widens the row to check that
 * the second item carries a foreground mark and the first does not.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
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
import com.hikvision.hikconnect.playui.base.component.base.Component;
import com.hikvision.hikconnect.playui.base.component.base.controller.AbstractComponentController;
import com.hikvision.hikconnect.playui.common.PlayStatus;
import com.hikvision.hikconnect.playui.common.PlaybackMode;
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.util.DateTimeUtil;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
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

/** Event-segment playback: the cloud tab's row of the day's recordings; the recording scrolled to plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PlaybackCloudSegmentFragmentTest {
    private CloudServer cloud;
    private ActivityController<MainPlaybackActivity> page;

    @After
    public void tearDown() {
        // Destroys the page, then closes the cloud stub, skipping either when the test left it
        // null.
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    /**
     * Polls up to 200 rounds of a 50 ms sleep plus 50 ms of main-looper time, about 10 s, before
     * failing with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Builds a single-pointer event at (x, 20) with no meta state, dispatches it to the view and
     * recycles it. Every event of one gesture must share the same downAt, while at is the event's
     * own time.
     */
    private static void touch(View view, long downAt, long at, int action, int x) {
        MotionEvent event = MotionEvent.obtain(downAt, at, action, x, 20, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Measures the row at exactly width × 300 px and lays it out at the origin, so its children
     * get real sizes for the scroll arithmetic.
     */
    private static void layOut(RecyclerView row, int width) {
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, width, 300);
    }

    @Test
    public void theRecordingScrolledToInTheSegmentRowPlays() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1);
        device.name = "Hall";
        device.supportExt = "{\"11\":1,\"12\":1}";
        CloudState.Camera hall = device.camera(1);
        DeviceManager.getDevice("P10000001").remote();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        hall.addCloudRecord(date + " 08:00:00", date + " 08:20:00");
        hall.addCloudRecord(date + " 09:30:00", date + " 09:45:00");
        hall.addCloudRecord(date + " 11:00:00", date + " 11:10:00");

        // the camera list opens playback of the Hall camera on that day; the user taps the cloud tab
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("P10000001", 1));
        Intent intent = new Intent(CustomApplication.getInstance(), MainPlaybackActivity.class)
                .putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras)
                .putExtra("com.hikvision.hikconnect.EXTRA_START_TIME", DateTimeUtil.beginDateCalendar(day.getTime()).getTimeInMillis());
        page = Robolectric.buildActivity(MainPlaybackActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TimeBarPlaybackFragment timeBar = (TimeBarPlaybackFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
        TabPlaybackMainPortraitFragment main = null;
        for (Fragment f : timeBar.getChildFragmentManager().getFragments()) {
            if (f instanceof TabPlaybackMainPortraitFragment) main = (TabPlaybackMainPortraitFragment) f;
        }
        assertNotNull(main);
        main.requireView().findViewById(R.id.tab_left_container).performClick();
        CameraPlaybackSource source = (CameraPlaybackSource) timeBar.getPlayAdapter().getSelectedSource();
        // Starts from the first component and keeps the last one whose current controller is an
        // AbstractComponentController. With no match the first component remains, and the cast in
        // the wait below then throws once its controller is non-null.
        Component playing = timeBar.getComponentManager().getComponents().get(0);
        for (Component c : timeBar.getComponentManager().getComponents()) {
            if (c.getCurrentController() instanceof AbstractComponentController) playing = c;
        }
        // An effectively final copy, so the lambda can capture it.
        Component component = playing;
        PlaybackCloudSegmentFragment segments = null;
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof PlaybackCloudSegmentFragment) segments = (PlaybackCloudSegmentFragment) f;
        }
        assertNotNull(segments);
        RecyclerView row = segments.requireView().findViewById(R.id.segment_list);
        // The controller is re-read inside the lambda because it may still be null or of another
        // state until playback begins.
        waitFor(() -> source.getPlaybackMode() == PlaybackMode.PLAY_BACK_FROM_CLOUD
                && row.getAdapter() != null && row.getAdapter().getItemCount() == 3
                && component.getCurrentController() != null
                && ((AbstractComponentController) component.getCurrentController()).getStatus() == PlayStatus.PLAYING);
        AbstractComponentController controller = (AbstractComponentController) component.getCurrentController();
        assertEquals(View.VISIBLE, main.requireView().findViewById(R.id.cloud_segment_bar_layout).getVisibility());
        assertEquals(3, row.getAdapter().getItemCount());
        // it plays the day's first recording
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        assertEquals(date + " 08:00", minute.format(controller.getPlaybackTime().getTime()));

        // the user drags the row (one cover wide) until the 09:30 recording comes first, holds still and lets go
        layOut(row, 1000);
        int cover = row.getChildAt(0).getWidth();
        layOut(row, cover);
        long down = SystemClock.uptimeMillis();
        int x = cover;
        // The finger goes down at x = cover, the row's right edge.
        touch(row, down, down, MotionEvent.ACTION_DOWN, x);
        // Each step moves the finger 10 px left and 10 ms later. The loop stops once the scroll
        // offset reaches 1.5 covers or after 99 moves (990 px); for a 200 px cover it stops as the
        // offset reaches 300 px.
        for (int i = 1; i < 100 && row.computeHorizontalScrollOffset() < cover * 3 / 2; i++) {
            x -= 10;
            touch(row, down, down + i * 10, MotionEvent.ACTION_MOVE, x);
        }
        // The last move repeats x 2000 ms after the down, at least 1010 ms after the previous
        // move, so the release follows a long pause instead of the fast moves.
        touch(row, down, down + 2000, MotionEvent.ACTION_MOVE, x);
        touch(row, down, down + 2010, MotionEvent.ACTION_UP, x);

        // the cloud recording of 09:30 plays (the play time is the stand-in player's OSD time), and the row marks it
        waitFor(() -> row.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && controller.getStatus() == PlayStatus.PLAYING && controller.getPlaybackTime() != null
                && (date + " 09:30").equals(minute.format(controller.getPlaybackTime().getTime())));
        assertEquals(date + " 09:30", minute.format(controller.getPlaybackTime().getTime()));
        assertEquals(PlayStatus.PLAYING, controller.getStatus());
        // A non-empty token list shows the cloud stub issued at least one play token to the
        // account during this playback.
        assertTrue(!ann.playTokens.isEmpty());
        // Widens the row back to 1000 px so positions 0 and 1 both get bound view holders for the
        // checks below.
        layOut(row, 1000);
        waitFor(() -> row.findViewHolderForAdapterPosition(1) != null
                && ((FrameLayout) row.findViewHolderForAdapterPosition(1).itemView).getForeground() != null);
        FrameLayout marked = (FrameLayout) row.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("09:30", ((TextView) marked.findViewById(R.id.time)).getText().toString());
        assertNotNull(marked.getForeground());
        assertNull(((FrameLayout) row.findViewHolderForAdapterPosition(0).itemView).getForeground());
        // Only the prefix "09:3" is required, so any minute from 09:30 to 09:39 on the time label
        // passes.
        assertTrue(((TextView) page.get().findViewById(R.id.time_label)).getText().toString().startsWith("09:3"));
    }
}
