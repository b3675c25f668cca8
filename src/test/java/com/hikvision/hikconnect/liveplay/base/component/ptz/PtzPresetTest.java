/*
 * Tests the PTZ panel of the live-view page under Robolectric, against LAN PTZ cameras. The
 * playing helper builds a camera and stores its HCNetSDK.Device in the caller's array. It then
 * opens MainLivePlayActivity and waits for the player to reach PLAYING. Tests open the PTZ panel
 * and its preset tab, idling the main looper after each tap, and then read the device's
 * ptzPresetCalled map and the dialogs and toasts shown. They cover a preset chosen on the wheels
 * reaching the camera, the waiting dialog closing when a PTZ command is sent at the same time, and
 * the panel's labels and close button showing.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.ui.component.wheel.NumberPicker;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.base.component.base.Component;
import com.hikvision.hikconnect.liveplay.base.component.ptz.controller.PtzController;
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.netsdk.HCNetSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** The live-view page's PTZ presets turn a PTZ camera on the LAN to a preset. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PtzPresetTest {

    /**
     * Set by playing(), so leave() can destroy whichever activity the test opened.
     */
    private ActivityController<MainLivePlayActivity> page;

    @After
    public void leave() {
        // Runs pause, stop and destroy in order after each test, including failed ones, so no page
        // outlives its test.
        if (page != null) page.pause().stop().destroy();
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs the work due by then.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The live page of a PTZ camera on the LAN, playing. */
    private MainLivePlayActivity playing(String address, String serial, HCNetSDK.Device[] device) throws Exception {
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording(address, serial, Calendar.getInstance());
        LocalDevice lan = LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId());
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(lan));
        device[0] = HCNetSDK.getInstance().deviceOf(lan.getLoginInfo().getHandle());
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        MainLivePlayActivity activity = page.get();
        // Lets the fragment and its play views be built before the layout is searched.
        idle(300);
        MainLivePlayFragment fragment = (MainLivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        ViewGroup layout = fragment.getLivePlayLayout();
        ILivePlayController player = null;
        // Keeps the first LivePlayView's controller; with none, player stays null and the loop
        // below throws.
        for (int i = 0; player == null && i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof LivePlayView) player = ((LivePlayView) layout.getChildAt(i)).getPlayController();
        }
        // 200 rounds of 50 ms sleep plus 50 ms of looper time cap the wait at about 10 s; it does
        // not fail by itself if the player never plays.
        for (int i = 0; i < 200 && player.getStatus() != PlayStatus.PLAYING; i++) {
            Thread.sleep(50);
            idle(50);
        }
        return activity;
    }

    @Test
    public void thePresetChosenOnTheWheelsIsCalledOnTheCamera() throws Exception {
        HCNetSDK.Device[] device = new HCNetSDK.Device[1];
        MainLivePlayActivity activity = playing("10.0.0.41", "DS-2DE4425IW0120260101AAWR000000041", device);
        HCNetSDK.Device ptz = device[0];

        // the PTZ page's preset tab: the wheels are turned to 012 and the preset is called
        activity.findViewById(R.id.main_live_ptz_operation_id).performClick();
        // Each idle lets the panel, and then the tab, open before the next view is looked up.
        idle(200);
        activity.findViewById(R.id.preset_tab).performClick();
        idle(200);
        ((NumberPicker) activity.findViewById(R.id.ten_picker_view)).setCurrentItem(1, false);
        ((NumberPicker) activity.findViewById(R.id.one_picker_view)).setCurrentItem(2, false);
        // With the tens wheel on 1 and the ones wheel on 2, the number called is 1 × 10 + 2 = 12,
        // the value asserted below.
        activity.findViewById(R.id.ptz_preset_get).performClick();
        // Polls until the device records a preset under key 1, for at most about 10 s.
        for (int i = 0; i < 200 && ptz.ptzPresetCalled.get(1) == null; i++) {
            Thread.sleep(50);
            idle(50);
        }
        // Extra looper time so any toast or panel change that follows the camera's answer has run
        // before the checks.
        idle(200);

        assertEquals(Integer.valueOf(12), ptz.ptzPresetCalled.get(1));
        // no failure is shown and the PTZ page stays open on its presets
        assertNull(ShadowToast.getLatestToast());
        assertTrue(activity.findViewById(R.id.ptz_preset_get).isShown());
    }

    /** A preset is called and the camera is turned with the arrows at once: the preset's waiting dialog still goes. */
    @Test
    public void thePresetsWaitingDialogGoesWhenTheArrowsAreUsedAtOnce() throws Exception {
        HCNetSDK.Device[] device = new HCNetSDK.Device[1];
        MainLivePlayActivity activity = playing("10.0.0.42", "DS-2DE4425IW0120260101AAWR000000042", device);
        HCNetSDK.Device ptz = device[0];
        MainLivePlayFragment fragment = (MainLivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        PtzController controller = null;
        // Keeps the last component whose controller is a PtzController; if none matches,
        // controller stays null and the command below throws.
        for (Component c : fragment.getComponentManager().getComponents()) {
            if (c.getController() instanceof PtzController) controller = (PtzController) c.getController();
        }

        // the preset tab: preset 3 is called, which shows the waiting dialog
        activity.findViewById(R.id.main_live_ptz_operation_id).performClick();
        idle(200);
        activity.findViewById(R.id.preset_tab).performClick();
        idle(200);
        ((NumberPicker) activity.findViewById(R.id.one_picker_view)).setCurrentItem(3, false);
        activity.findViewById(R.id.ptz_preset_get).performClick();
        // Checked before any idling, so it is the dialog the tap showed while the preset call is
        // still pending.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // before the camera answers, the arrows turn it up, as a drag on the control circle does
        controller.sendPtzCommand(21, false, true);
        for (int i = 0; i < 200 && ptz.ptzPresetCalled.get(1) == null; i++) {
            Thread.sleep(50);
            idle(50);
        }
        // Half a second of looper time for the preset's answer to dismiss the dialog before it is
        // checked.
        idle(500);

        assertEquals(Integer.valueOf(3), ptz.ptzPresetCalled.get(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The PTZ page's tabs show their words and its close button its art; the preset tab's buttons their words. */
    @Test
    public void thePtzPagesTabsAndPresetButtonsShow() throws Exception {
        // The device is not needed here, so a throwaway array is passed.
        MainLivePlayActivity activity = playing("10.0.0.71", "DS-2DE4425IW0120260101AAWR000000071", new HCNetSDK.Device[1]);
        activity.findViewById(R.id.main_live_ptz_operation_id).performClick();
        idle(200);
        View root = activity.getWindow().getDecorView();
        assertShows(root, R.id.control_tab, "PTZ");
        assertShows(root, R.id.preset_tab, "Preset");
        assertShows(root, R.id.more_tab, "More");
        ImageView close = activity.findViewById(R.id.close_button);
        // Shown, with a drawable and a laid-out width, so an empty or collapsed button fails.
        assertTrue(close.isShown() && close.getDrawable() != null && close.getWidth() > 0);

        // The preset buttons exist on screen only after their tab is chosen, hence the tap and
        // idle before checking them.
        activity.findViewById(R.id.preset_tab).performClick();
        idle(200);
        assertShows(root, R.id.ptz_preset_del, "Clear");
        assertShows(root, R.id.ptz_preset_get, "Call");
        assertShows(root, R.id.ptz_preset_set, "Set");
    }
}
