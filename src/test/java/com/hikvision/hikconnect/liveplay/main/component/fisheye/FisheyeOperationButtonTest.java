/*
 * Plays a LAN fisheye camera on the main live page and drives its fisheye panel. The camera and
 * its recording come from a helper in TimeBarPlaybackFragmentTest, and its simulated device is set
 * to a wall mount. The test waits until the player is PLAYING and the fisheye button is enabled,
 * then opens the panel and checks that the wall placement is chosen and the 180° panorama hidden.
 * After choosing PTZ, it reads the library's fisheye player through reflection and checks the
 * correction state, the four windows, and the zoom a synthetic two-finger pinch gives window 0.
 */
package com.hikvision.hikconnect.liveplay.main.component.fisheye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.ez.player.EZFECMediaPlayer;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.liveplay.main.component.fisheye.page.MainFisheyePortraitFragment;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.ezplayer.realplay.FECMediaPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** The live view's fisheye button on a playing LAN fisheye camera: the mount read from the device, a de-warp mode chosen and zoomed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class FisheyeOperationButtonTest {

    /**
     * Kept in a field so leave() can pause, stop and destroy the page after the test, pass or
     * fail.
     */
    private ActivityController<MainLivePlayActivity> page;

    @After
    public void leave() {
        if (page != null) page.pause().stop().destroy();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds: about 12.5 s of real time and 12.5 s of looper clock.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Searches fragments depth first, through each one's child manager. A fragment with no host is
     * skipped, because getChildFragmentManager throws IllegalStateException on a fragment that is
     * not attached. The first instance of the type wins, and null means none was found.
     */
    private static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.getHost() == null ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The player library's fisheye player behind the live view's correction wrapper. */
    private static EZFECMediaPlayer fecPlayer(ILivePlayController player) throws Exception {
        // Reads the private field named player through reflection. If that field is renamed,
        // getDeclaredField throws NoSuchFieldException; if it holds another type, the cast throws
        // ClassCastException.
        Field field = FECMediaPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return (EZFECMediaPlayer) field.get(player.getRealPlayerManager().getFecMediaPlayer());
    }

    private static GridLayout grid(View root) {
        // Only a GridLayout that also has the id content_layout counts; other grids are searched
        // through like any other ViewGroup.
        if (root instanceof GridLayout && root.getId() == R.id.content_layout) return (GridLayout) root;
        if (!(root instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            GridLayout found = grid(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A touch of one or two fingers on a horizontal line at the given x positions. */
    private static MotionEvent touch(long downTime, int action, float... xs) {
        // Finger i gets pointer id i and x = xs[i], and every finger sits at y = 100. The event
        // time is the current uptime, while the down time is passed in, so one gesture can share
        // it.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // The arguments after the coordinates are meta state 0, button state 0, x and y precision
        // 1, device id 0, edge flags 0, source 0 and flags 0.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.length, properties, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void aWallMountedFisheyeOpensOnTheWallPlacementAndItsPtzViewZoomsOnAPinch() throws Exception {
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording("10.0.0.41",
                "DS-2CD6365G0120260101AAWR000000041", Calendar.getInstance());
        LocalDevice lan = LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId());
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(lan));
        // the camera is mounted on a wall (mount type 2)
        HCNetSDK.getInstance().deviceOf(lan.getLoginInfo().getHandle()).mountType = 2;

        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        MainLivePlayActivity activity = page.get();
        MainLivePlayFragment fragment = (MainLivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        LivePlayView view = null;
        for (int i = 0; view == null && i < fragment.getLivePlayLayout().getChildCount(); i++) {
            if (fragment.getLivePlayLayout().getChildAt(i) instanceof LivePlayView) view = (LivePlayView) fragment.getLivePlayLayout().getChildAt(i);
        }
        ILivePlayController player = view.getPlayController();
        // The wait covers both playback and the fisheye button being enabled, since the button is
        // clicked right after.
        waitFor(() -> player.getStatus() == PlayStatus.PLAYING && activity.findViewById(R.id.main_live_fisheye_operation_id).isEnabled());
        View fisheye = activity.findViewById(R.id.main_live_fisheye_operation_id);
        assertTrue(fisheye.isEnabled());

        fisheye.performClick();
        waitFor(() -> find(activity.getSupportFragmentManager(), MainFisheyePortraitFragment.class) != null);
        MainFisheyePortraitFragment panel = find(activity.getSupportFragmentManager(), MainFisheyePortraitFragment.class);
        assertNotNull(panel);
        View panelView = panel.requireView();
        // the mount read from the camera chose the wall placement, which offers no 180° panorama
        assertTrue(panelView.findViewById(R.id.place_wall_button).isSelected());
        assertFalse(panelView.findViewById(R.id.place_ceiling_button).isSelected());
        assertEquals(View.GONE, panelView.findViewById(R.id.panorama180_button).getVisibility());
        // the panel's placement, view-mode and close buttons show their art
        OnScreen.layOut(activity.getWindow().getDecorView());
        for (int id : new int[] {R.id.close_button, R.id.place_ceiling_button, R.id.place_wall_button,
                R.id.fisheye_button, R.id.panorama360_button, R.id.ptz_button}) {
            ImageView button = panelView.findViewById(id);
            assertTrue(button.isShown() && button.getDrawable() != null && button.getWidth() > 0 && button.getHeight() > 0);
        }

        panelView.findViewById(R.id.ptz_button).performClick();
        // The fisheye player is read right after the PTZ tap, but correction opens later, so
        // isFECOpen is polled.
        EZFECMediaPlayer fec = fecPlayer(player);
        waitFor(() -> fec.isFECOpen());

        assertTrue(fec.isFECOpen());
        assertEquals(0, fec.getViewMode());
        assertEquals(1, fec.getFecType());
        assertTrue(panelView.findViewById(R.id.ptz_button).isSelected());
        assertFalse(panelView.findViewById(R.id.fisheye_button).isSelected());
        // the PTZ view shows its four windows over the live picture
        GridLayout windows = grid(view);
        assertNotNull(windows);
        assertEquals(4, windows.getChildCount());
        for (int i = 0; i < 4; i++) assertEquals(View.VISIBLE, windows.getChildAt(i).getVisibility());

        // a pinch spreading two fingers from 200 to 300 and then 400 px zooms the first window twice
        View first = windows.getChildAt(0);
        // All events share down time t. The second finger arrives as ACTION_POINTER_DOWN with
        // pointer index 1 shifted into the action. The first move repeats 100 and 300, a span of
        // 200. The next moves spread the fingers to spans of 300 and 400, and 400 / 200 gives the
        // expected scale of 2.
        long t = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100));
        first.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        first.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 100, 300));
        first.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 50, 350));
        first.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 0, 400));
        // The scale is read for window 0 and allowed to be off by at most 0.01.
        assertEquals(2f, fec.getScale(0), 0.01f);
    }
}
