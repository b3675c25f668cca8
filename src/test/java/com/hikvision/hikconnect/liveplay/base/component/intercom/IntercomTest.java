/*
 * Tests two-way talk on the live-view page under Robolectric, against LAN cameras set up by
 * TimeBarPlaybackFragmentTest.lanCameraWithRecording. Three tests build a camera, check it logged
 * in, and map its login handle to an HCNetSDK.Device. Two of them open MainLivePlayActivity on
 * that camera, wait until its player reaches PLAYING, and tap the talk button; they then read
 * voiceTalksWith on the device to see how many talks are open. Waits pair a real Thread.sleep with
 * idling the paused main looper, so both background threads and posted UI work move on. A fourth
 * test toggles a RingView's visibility and counts its animation threads. The speakerphone test
 * calls VoiceTalkManager directly without any page.
 */
package com.hikvision.hikconnect.liveplay.base.component.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.liveview.voicetalk.VoiceTalkManager;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.hikvision.hikconnect.library.view.RingView;
import com.hikvision.hikconnect.liveplay.R;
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
import java.util.Arrays;
import java.util.Calendar;

/** Two-way talk with a LAN camera from the live-view page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class IntercomTest {

    /**
     * Set only by tests that open the page, so leave() can tear that activity down; it stays null
     * for the ring and speakerphone tests.
     */
    private ActivityController<MainLivePlayActivity> page;

    @After
    public void leave() {
        // Runs pause, stop and destroy in lifecycle order, so the page's teardown callbacks run
        // after every test that opened it, even a failed one.
        if (page != null) page.pause().stop().destroy();
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then; posted and
     * delayed UI work only runs this way.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theTalkButtonStartsATalkWithTheCameraAndTheTalkPageStopsIt() throws Exception {
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording("10.0.0.42",
                "DS-2CD2043G0120260101AAWR000000042", Calendar.getInstance());
        LocalDevice lan = LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId());
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(lan));
        HCNetSDK.Device ipc = HCNetSDK.getInstance().deviceOf(lan.getLoginInfo().getHandle());
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        MainLivePlayActivity activity = page.get();
        // Gives the fragment and its play views time to be created before the layout is searched
        // below.
        idle(300);
        MainLivePlayFragment fragment = (MainLivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        ViewGroup layout = fragment.getLivePlayLayout();
        ILivePlayController player = null;
        // Takes the controller of the first LivePlayView child; if there is none, player stays
        // null and the wait loop below throws NullPointerException.
        for (int i = 0; player == null && i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof LivePlayView) player = ((LivePlayView) layout.getChildAt(i)).getPlayController();
        }
        // At most 300 rounds of 50 ms sleep plus 50 ms of looper time, so about 15 s of real time;
        // the loop never fails by itself, and a camera that never plays surfaces at a later
        // assertion.
        for (int i = 0; i < 300 && player.getStatus() != PlayStatus.PLAYING; i++) {
            Thread.sleep(50);
            idle(50);
        }

        // once the camera plays, its talk button can be tapped
        android.view.View talk = activity.findViewById(R.id.main_live_intercom_operation_id);
        for (int i = 0; i < 300 && !talk.isEnabled(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // Asserted after the wait, because the loop also ends silently after 300 rounds.
        assertTrue(talk.isEnabled());

        // the talk button starts a talk with the camera; the talk page's button stops it
        shadowOf(CustomApplication.getInstance()).grantPermissions("android.permission.RECORD_AUDIO");
        talk.performClick();
        // Keeps waiting until both the SDK reports a talk and the talk page's text exists, since
        // either may appear first and the assertions below read both.
        for (int i = 0; i < 300 && (HCNetSDK.getInstance().voiceTalksWith(ipc) == 0 || activity.findViewById(R.id.intercom_text) == null); i++) {
            Thread.sleep(50);
            idle(50);
        }
        // Exactly one: a second start of the same talk would read 2.
        assertEquals(1, HCNetSDK.getInstance().voiceTalksWith(ipc));
        android.widget.TextView state = activity.findViewById(R.id.intercom_text);
        assertEquals(activity.getString(R.string.talking), state.getText().toString());
        // the talk page's close button shows its art
        android.widget.ImageView close = activity.findViewById(R.id.close_button);
        // A layout pass is needed first, or the close button's width below would be 0 even when it
        // shows its art.
        com.hikvision.hikconnect.main.OnScreen.layOut(activity.getWindow().getDecorView());
        assertTrue(close.isShown() && close.getDrawable() != null && close.getWidth() > 0);

        activity.findViewById(R.id.close_button).performClick();
        // The mirror of the wait above: it ends only when the SDK has no talk left and the talk
        // page's text is gone from the view tree.
        for (int i = 0; i < 300 && (HCNetSDK.getInstance().voiceTalksWith(ipc) > 0 || activity.findViewById(R.id.intercom_text) != null); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals(0, HCNetSDK.getInstance().voiceTalksWith(ipc));
        // Null means the talk page was removed from the view tree, not merely hidden.
        assertNull(activity.findViewById(R.id.intercom_text));
    }

    @Test
    public void aTalkTheCameraRefusesShowsItsErrorAndClosesTheWaitingDialog() throws Exception {
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording("10.0.0.43",
                "DS-2CD2043G0120260101AAWR000000043", Calendar.getInstance());
        LocalDevice lan = LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId());
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(lan));
        HCNetSDK.Device ipc = HCNetSDK.getInstance().deviceOf(lan.getLoginInfo().getHandle());
        // the camera has no talk channel
        ipc.voiceChannels = 0;
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        MainLivePlayActivity activity = page.get();
        idle(300);
        MainLivePlayFragment fragment = (MainLivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
        ViewGroup layout = fragment.getLivePlayLayout();
        ILivePlayController player = null;
        for (int i = 0; player == null && i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof LivePlayView) player = ((LivePlayView) layout.getChildAt(i)).getPlayController();
        }
        for (int i = 0; i < 300 && player.getStatus() != PlayStatus.PLAYING; i++) {
            Thread.sleep(50);
            idle(50);
        }

        // the talk button: the camera refuses the talk, its error shows and the waiting dialog goes
        shadowOf(CustomApplication.getInstance()).grantPermissions("android.permission.RECORD_AUDIO");
        activity.findViewById(R.id.main_live_intercom_operation_id).performClick();
        // Read right after the tap, before any idling, so the latest dialog is the waiting dialog
        // the tap showed.
        android.app.Dialog waiting = ShadowDialog.getLatestDialog();
        assertNotNull(waiting);
        String error = activity.getString(R.string.kNetDvrErrorChannelError);
        // Up to about 15 s of polling; showedToast matches the exact text, so any other error
        // message does not end the wait.
        for (int i = 0; i < 300 && !ShadowToast.showedToast(error); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(ShadowToast.showedToast(error));
        // The dialog shown at the tap must be dismissed once the refusal is handled, and no talk
        // may be left open on the device.
        assertFalse(waiting.isShowing());
        assertEquals(0, HCNetSDK.getInstance().voiceTalksWith(ipc));
        assertNull(activity.findViewById(R.id.intercom_text));
    }

    @Test
    public void theTalkRingHiddenAndShownAgainRunsOneAnimation() throws Exception {
        // The baseline is taken before this ring exists, so the assertion counts only threads this
        // ring added.
        long before = ringThreads();
        RingView ring = new RingView(CustomApplication.getInstance());
        ring.setStepRadius(10f);
        // press, release and press again the talk button within the ring's 500 ms step
        ring.setVisibility(View.VISIBLE);
        ring.setVisibility(View.GONE);
        ring.setVisibility(View.VISIBLE);
        // Real time, not looper time, so a thread started by either VISIBLE call is already inside
        // RingView.run when the stacks are read.
        Thread.sleep(200);
        long running = ringThreads();
        // Hidden after counting, so the count above sees the ring while it still animates.
        ring.setVisibility(View.GONE);
        // Before plus one means exactly one animation thread; a second thread from the re-show
        // would give before plus two.
        assertEquals(before + 1, running);
    }

    /** Threads running a ring's animation (earlier cases' rings may still run theirs). */
    private static long ringThreads() {
        // A thread counts when any frame of its stack is RingView.run by exact class name; run
        // methods of nested classes carry a different class name and are not counted.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
                f -> f.getClassName().equals(RingView.class.getName()) && f.getMethodName().equals("run"))).count();
    }

    @Test
    public void aFinishedTalkPutsTheSpeakerphoneBackAsItWas() throws Exception {
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording("10.0.0.44",
                "DS-2CD2043G0120260101AAWR000000044", Calendar.getInstance());
        LocalDevice lan = LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId());
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(lan));
        VoiceTalkManager talk = VoiceTalkManager.getInstance();
        // Reads the private audioManager field by reflection to get the same AudioManager instance
        // the manager switches; renaming that field breaks this test.
        java.lang.reflect.Field field = VoiceTalkManager.class.getDeclaredField("audioManager");
        field.setAccessible(true);
        AudioManager audio = (AudioManager) field.get(talk);
        // Starting from off means both switches below, on and then off again, are observed.
        audio.setSpeakerphoneOn(false);

        // a talk turns the speaker on; stopping it turns the speaker off again
        assertTrue(talk.startVoiceTalk(lan.getLoginInfo().getHandle(), 1, 0));
        assertTrue(audio.isSpeakerphoneOn());
        talk.stopVoiceTalk();
        assertFalse(audio.isSpeakerphoneOn());
    }
}
