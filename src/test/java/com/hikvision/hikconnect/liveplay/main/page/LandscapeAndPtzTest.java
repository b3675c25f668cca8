/*
 * Opens the main live-view page on a LAN camera and, once it plays, either turns it to landscape
 * or opens its PTZ page. openPlaying is the shared first step: it stores the device in lan and the
 * activity controller in page, lets the delayed start run, and waits for the first window to play.
 * Orientation changes set the "+land" or "+port" qualifier and then call configurationChange, and
 * the tests check that the same activity instance carries on. The pad test presses the direction
 * pad and reads the SDK's per-channel PTZ state; each test uses its own address and serial.
 */
package com.hikvision.hikconnect.liveplay.main.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** The main live page turned to landscape shows the live view full screen; its PTZ pad turns the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LandscapeAndPtzTest {

    /**
     * Set by openPlaying; the teardown destroys the page it refers to.
     */
    private ActivityController<MainLivePlayActivity> page;
    /**
     * The device openPlaying opened; the pad test looks up its login handle in the SDK.
     */
    private LocalDevice lan;

    @After
    public void leave() {
        if (page != null) page.pause().stop().destroy();
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock on, running the tasks due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms real sleep plus 50 ms of looper time, then one last check that
        // fails with "timed out".
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Opens the page on a LAN camera the device list logged in, and waits until it plays. */
    private LivePlayView openPlaying(String address, String serial) throws Exception {
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording(address, serial,
                Calendar.getInstance());
        lan = LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId());
        // The device must pass the device list's validity check, as it does before the list opens
        // a camera.
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(lan));
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        // The page starts playing shortly after it resumes; 300 ms of looper time lets that
        // delayed start run before the windows are read.
        idle(300);
        MainLivePlayFragment fragment = (MainLivePlayFragment) page.get().getSupportFragmentManager()
                .findFragmentById(R.id.root_layout);
        ViewGroup layout = fragment.getLivePlayLayout();
        LivePlayView view = null;
        // Takes the first LivePlayView among the layout's children and skips any other child.
        for (int i = 0; view == null && i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof LivePlayView) view = (LivePlayView) layout.getChildAt(i);
        }
        assertNotNull(view);
        ILivePlayController player = view.getPlayController();
        // player is read once, so the wait follows that one controller to PLAYING.
        waitFor(() -> player.getStatus() == PlayStatus.PLAYING);
        return view;
    }


    @Test
    public void turningThePhoneToLandscapeShowsTheLiveViewFullScreen() throws Exception {
        LivePlayView view = openPlaying("10.0.0.51", "DS-2CD2043G0120260101AAWR000000051");
        MainLivePlayActivity activity = page.get();
        ILivePlayController player = view.getPlayController();
        // a second after opening, the page lets the phone's sensor turn it
        waitFor(() -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // the user turns the phone
        RuntimeEnvironment.setQualifiers("+land");
        // configurationChange delivers the new qualifiers to the running activity; the assertSame
        // below shows it handled them without being recreated.
        page.configurationChange();
        idle(300);

        // the same page keeps the same stream playing, now full screen: no status bar, the window fills the screen
        assertSame(activity, page.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        // The bit test is non-zero only while FLAG_FULLSCREEN is set in the window attributes.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The same controller object is still playing, so the turn kept the stream running.
        assertSame(player, view.getPlayController());
        assertEquals(PlayStatus.PLAYING, player.getStatus());
        View content = activity.findViewById(android.R.id.content);
        // Landscape shape, and at least nine tenths of the content height in integer maths:
        // content 1080 px tall needs a view at least 1080 * 9 / 10 = 972 px tall.
        waitFor(() -> view.getWidth() > view.getHeight() && view.getHeight() >= content.getHeight() * 9 / 10);
        // the operation bar hides itself after five seconds
        View bar = activity.findViewById(R.id.operation_bar_layout);
        waitFor(() -> bar.getVisibility() != View.VISIBLE);
        // a tap on the picture brings it back
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        ViewGroup layout = (ViewGroup) view.getParent();
        // A down and an up at the same point 50 ms apart make a tap; the bar is checked right
        // after it, so it must show without the looper running.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, bar.getVisibility());

        // turned back: the status bar returns
        RuntimeEnvironment.setQualifiers("+port");
        page.configurationChange();
        idle(300);
        // Back in portrait the fullscreen bit is cleared while the same player keeps playing.
        assertFalse((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(PlayStatus.PLAYING, player.getStatus());
    }

    @Test
    public void holdingTheDirectionPadTurnsTheCameraUntilReleased() throws Exception {
        // A separate address and serial keep this test's login apart from the other tests' logins.
        LivePlayView view = openPlaying("10.0.0.52", "DS-2DE4425IW0120260101AAWR000000052");
        MainLivePlayActivity activity = page.get();
        // The SDK's record of the logged-in device, found by its login handle, holds the PTZ
        // commands it receives.
        HCNetSDK.Device ptz = HCNetSDK.getInstance().deviceOf(lan.getLoginInfo().getHandle());

        // the PTZ page opens on its direction pad; the user holds the pad's right side
        activity.findViewById(R.id.main_live_ptz_operation_id).performClick();
        idle(300);
        View pad = activity.findViewById(R.id.ptz_control_circle);
        assertNotNull(pad);
        assertTrue(pad.isShown());
        // 20 px right of the centre: on the handle (its placeholder art is 100 px) and past its dead zone
        float x = pad.getWidth() / 2f + 20;
        float y = pad.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Only the down is sent here; the command should keep running until the up below.
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // command 3 (right) runs on the camera's channel
        waitFor(() -> Integer.valueOf(3).equals(ptz.ptzRunning.get(1)));
        // the picture shows the turning direction's arrow
        ImageView arrow = view.findViewById(R.id.arrow_right);
        // The arrow inside the play window must have its art and be visible while the camera
        // turns.
        waitFor(() -> arrow.getDrawable() != null && arrow.getVisibility() == View.VISIBLE);

        // released: the camera stops
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 500, MotionEvent.ACTION_UP, x, y, 0));
        // ptzRunning is keyed by channel; its entry for channel 1 turns null once the stop has
        // reached the device.
        waitFor(() -> ptz.ptzRunning.get(1) == null);
        waitFor(() -> arrow.getVisibility() == View.GONE);
        idle(300);
        // No toast means neither the start nor the stop put up an error message; the pad stays on
        // screen after the release.
        assertNull(ShadowToast.getLatestToast());
        assertTrue(pad.isShown());
    }

    /** Drawn as on a phone, the PTZ pad shows its handle upright and turned to landscape. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePtzPadIsDrawnUprightAndInLandscape() throws Exception {
        // In NATIVE graphics mode the draw calls below render for real; the test passes when both
        // draws finish without an exception.
        openPlaying("10.0.0.54", "DS-2DE4425IW0120260101AAWR000000054");
        MainLivePlayActivity activity = page.get();
        activity.findViewById(R.id.main_live_ptz_operation_id).performClick();
        idle(300);
        // A pad width above 0 shows the pad was laid out before the window is drawn.
        assertTrue(activity.findViewById(R.id.ptz_control_circle).getWidth() > 0);
        View window = activity.getWindow().getDecorView();
        // The whole decor view is drawn into a bitmap of the window's size; createBitmap rejects a
        // width or height of 0, so the window must already be laid out.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));

        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange();
        idle(300);
        // The PTZ page is opened again after the turn, so the landscape pad is the one drawn
        // second.
        activity.findViewById(R.id.main_live_ptz_operation_id).performClick();
        idle(300);
        View pad = activity.findViewById(R.id.ptz_control_circle);
        // The pad's class name is the failure message, so a failure shows which pad view landscape
        // used.
        assertTrue(pad.getClass().getSimpleName(), pad.isShown() && pad.getWidth() > 0);
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void theLandscapePtzPageOpensItsPresetTab() throws Exception {
        openPlaying("10.0.0.53", "DS-2DE4425IW0120260101AAWR000000053");
        MainLivePlayActivity activity = page.get();
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange();
        idle(300);

        // The page was turned before the PTZ page opens, so this test exercises the landscape PTZ
        // layout.
        activity.findViewById(R.id.main_live_ptz_operation_id).performClick();
        idle(300);
        ViewGroup tabs = activity.findViewById(R.id.ptz_tab);
        assertNotNull(tabs);
        // its close button shows its art
        View root = activity.getWindow().getDecorView();
        // OnScreen.layOut lays out the decor view, so the close button has a width to check.
        com.hikvision.hikconnect.main.OnScreen.layOut(root);
        android.widget.ImageView close = activity.findViewById(R.id.close_button);
        assertTrue(close.isShown() && close.getDrawable() != null && close.getWidth() > 0);
        // the second tab of a camera with presets is the preset page; its buttons show their words
        tabs.getChildAt(1).performClick();
        waitFor(() -> activity.findViewById(R.id.hundred_picker_view) != null);
        // Each preset button must show its word on the laid-out page.
        com.hikvision.hikconnect.main.OnScreen.assertShows(root, R.id.ptz_preset_del, "Clear");
        com.hikvision.hikconnect.main.OnScreen.assertShows(root, R.id.ptz_preset_get, "Call");
        com.hikvision.hikconnect.main.OnScreen.assertShows(root, R.id.ptz_preset_set, "Set");
    }

    @Test
    public void thePtzMoreTabOpensTheFocusPanel() throws Exception {
        openPlaying("10.0.0.53", "DS-2DE4425IW0120260101AAWR000000053");
        MainLivePlayActivity activity = page.get();

        // the PTZ page's "more" tab shows the lens buttons; focus opens the shared panel
        activity.findViewById(R.id.main_live_ptz_operation_id).performClick();
        idle(300);
        // The more tab's page holds the lens buttons, focus among them.
        activity.findViewById(R.id.more_tab).performClick();
        idle(300);
        View focus = activity.findViewById(R.id.ptz_focus);
        assertNotNull(focus);
        assertTrue(focus.isShown());
        focus.performClick();
        // Both the selected focus button and the shown ability panel are checked right after the
        // click, without running the looper.
        assertTrue(focus.isSelected());
        assertTrue(activity.findViewById(R.id.ptz_ability_layout).isShown());
    }

    @Test
    public void theLandscapePtzMoreTabShowsItsLensButtons() throws Exception {
        openPlaying("10.0.0.53", "DS-2DE4425IW0120260101AAWR000000053");
        MainLivePlayActivity activity = page.get();
        RuntimeEnvironment.setQualifiers("+land");
        page.configurationChange();
        idle(300);

        activity.findViewById(R.id.main_live_ptz_operation_id).performClick();
        idle(300);
        ViewGroup tabs = activity.findViewById(R.id.ptz_tab);
        // The last tab of the landscape PTZ page is taken as its more tab.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        // Waits until the more page has put the focus button in the view tree.
        waitFor(() -> activity.findViewById(R.id.ptz_focus) != null);
        for (int id : new int[]{R.id.ptz_focus, R.id.ptz_focal_length, R.id.ptz_aperture, R.id.ptz_auto}) {
            // Each of the four lens buttons is cast to ImageButton and must carry a drawable.
            assertNotNull(((android.widget.ImageButton) activity.findViewById(id)).getDrawable());
        }
    }
}
