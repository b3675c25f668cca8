/*
 * Drives the full playback activity against a local cloud server and an SDK-level LAN device. It
 * picks noise-cancelling level 1 in the level sheet, closes the activity, opens it again and
 * checks that the player and the button both carry that level. openPlayback builds the activity,
 * lets the cloud tab finish its search, switches to the SD-card tab and returns the enabled
 * button. It also sets the shared `playing` field, which anrLevel reads by reflection. The `page`
 * field holds the live activity so tearDown can destroy it; the test nulls it between the two
 * openings.
 */
package com.hikvision.hikconnect.playback.timebar.component.noisecancelling;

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
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.main.MainPlaybackActivity;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment;
import com.hikvision.hikconnect.playui.base.component.noisecancelling.NoiseCancellingLevel;
import com.hikvision.hikconnect.playui.base.component.noisecancelling.page.NoiseCancellingLevelFragment;
import com.hikvision.hikconnect.playui.base.playview.PlayView;
import com.hikvision.hikconnect.playui.common.PlayStatus;
import com.hikvision.hikconnect.playui.common.PlaybackMode;
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.devicemgr.DeviceManager;
import com.ez.player.EZMediaPlayer;
import com.hikvision.hikconnect.playui.base.controller.PlaybackController;
import com.ys.ezplayer.remoteplayback.RemotePlayBackManager;
import com.ys.ezplayer.player.Player;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import kotlin.jvm.JvmClassMappingKt;

/** The playback page's noise-cancelling choice is applied to the stream, kept for the camera and shown when playback opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TimeBarPlaybackNoiseCancellingTest {
    /**
     * Started by the test itself and closed in tearDown, so each test owns a fresh server.
     */
    private CloudServer cloud;
    /**
     * Null between destroying the first page and opening the second, so tearDown never destroys an
     * already destroyed page.
     */
    private ActivityController<MainPlaybackActivity> page;
    /**
     * Set by the latest openPlayback; anrLevel reads the player through it, so it must be set
     * before anrLevel runs.
     */
    private PlayView playing;

    @After
    public void tearDown() {
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    /**
     * Polls up to 300 times. Each round sleeps 50 ms of real time so background threads progress,
     * and advances the main looper 50 ms so posted and delayed main-thread work runs. That gives
     * about 15 s on both clocks before the final assert fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Depth-first search for the first view tagged with componentClass under tag_key_flag that is
     * also an ImageButton. A tagged view of another type is passed over and its children are
     * searched. Returns null when nothing matches.
     */
    private static ImageButton findButton(View view, Object componentClass) {
        if (componentClass.equals(view.getTag(R.id.tag_key_flag)) && view instanceof ImageButton) return (ImageButton) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageButton found = findButton(((ViewGroup) view).getChildAt(i), componentClass);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search of a fragment manager and its child managers, returning the first
     * fragment of the given type or null. A fragment with no host is not descended into.
     */
    private static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = f.getHost() == null ? null : find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The level the player stand-in of the playing stream was last given. */
    private int anrLevel() throws Exception {
        // Walks play controller, playback manager, its private "player" field and then the media
        // player's private "anrLevel" field. A rename of either field makes this throw
        // NoSuchFieldException.
        RemotePlayBackManager manager = ((PlaybackController) playing.getPlayController()).getRealPlayBackManager();
        Field f = RemotePlayBackManager.class.getDeclaredField("player");
        f.setAccessible(true);
        EZMediaPlayer ez = ((Player) f.get(manager)).getEzMediaPlayer();
        Field level = EZMediaPlayer.class.getDeclaredField("anrLevel");
        level.setAccessible(true);
        return level.getInt(ez);
    }

    /** Opens playback of the camera's card recording and returns its enabled noise-cancelling button. */
    private ImageButton openPlayback(Calendar day) throws InterruptedException {
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        // Serial and channel 1 match the device the test registers with the cloud and with
        // DeviceInfoStorageManage.
        cameras.add(new SimpleDeviceCameraPair("P10000001", 1));
        Intent intent = new Intent(CustomApplication.getInstance(), MainPlaybackActivity.class)
                .putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras)
                .putExtra("com.hikvision.hikconnect.EXTRA_START_TIME", day.getTimeInMillis());
        // setup() takes the activity through create, start and resume and makes it visible.
        page = Robolectric.buildActivity(MainPlaybackActivity.class, intent).setup();
        TimeBarPlaybackFragment timeBar = (TimeBarPlaybackFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
        // The adapter picks its source asynchronously, so it is polled before being cast to a
        // camera source.
        waitFor(() -> timeBar.getPlayAdapter().getSelectedSource() != null);
        CameraPlaybackSource source = (CameraPlaybackSource) timeBar.getPlayAdapter().getSelectedSource();
        // the cloud tab has answered: a stopped player's late start message would mark the SD tab's player loading again
        waitFor(() -> source.getPlaybackMode() == PlaybackMode.PLAY_BACK_FROM_CLOUD
                && source.getFileSearch() != null && source.getFileSearch().getSearchDone());
        // Runs a further 300 ms of main-looper work so messages already posted by the cloud tab
        // are handled before the tab switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Switching tabs moves the source to SD-card playback, as the next wait checks.
        page.get().findViewById(R.id.tab_rigiht_container).performClick();
        PlayView view = null;
        ViewGroup layout = timeBar.getPlayLayout();
        // If the layout holds several PlayViews, the last one wins.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof PlayView) view = (PlayView) layout.getChildAt(i);
        }
        // `view` is reassigned in the loop, so a lambda cannot capture it; the field serves the
        // lambda and anrLevel instead.
        playing = view;
        waitFor(() -> source.getPlaybackMode() == PlaybackMode.PLAY_BACK_FROM_SDCARD
                && playing.getPlayController().getPlayStatus() == PlayStatus.PLAYING);
        assertEquals(PlayStatus.PLAYING, playing.getPlayController().getPlayStatus());
        // Buttons are tagged with the component's Kotlin class, so the Java class is converted
        // before equals can match.
        ImageButton button = findButton(timeBar.requireView(), JvmClassMappingKt.getKotlinClass(TimeBarPlaybackNoiseCancellingComponent.class));
        assertNotNull(button);
        // Visible and enabled are both awaited, because the button may be present before it can be
        // tapped.
        waitFor(() -> button.getVisibility() == View.VISIBLE && button.isEnabled());
        assertEquals(true, button.isEnabled());
        return button;
    }

    @Test
    public void theLevelChosenIsKeptAndPlayedWhenPlaybackOpensAgain() throws Exception {
        cloud = CloudServer.start();
        // The cloud account's user id is set as the current user so the app's requests act for
        // that account.
        CloudState.Account ann = SignedInAccount.ann(cloud);
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        // Registers the camera with one channel in the cloud state.
        CloudState.Device device = cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1);
        device.supportExt = "{\"11\":1,\"12\":1}";
        DeviceManager.getDevice("P10000001").remote();
        // The day is yesterday at 08:00:00.000 local time, so the recording below runs from 08:00
        // to 08:20.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The SDK device has one analog channel and holds the clip that SD-card playback will
        // find.
        HCNetSDK.Device ipc = HCNetSDK.getInstance().addDevice("10.0.0.23", 8000, "DS-2CD2143G020260101AAWRP10000001", "admin", "secret12");
        ipc.analogChannels = 1;
        // 20 * 60_000 = 1,200,000 ms, i.e. a 20-minute recording on channel 1.
        ipc.addRecording(1, day.getTimeInMillis(), day.getTimeInMillis() + 20 * 60_000L, new byte[]{1, 2, 3});
        // Stores the address, the number 8000 passed as port to addDevice, the login name and the
        // password under the serial, so the app can log in to the device over LAN.
        DeviceInfoStorageManage.saveDeviceProperty("P10000001", "10.0.0.23");
        DeviceInfoStorageManage.saveDeviceType("P10000001", 8000);
        DeviceInfoStorageManage.saveLoginName("P10000001", "admin");
        DeviceInfoStorageManage.savePasswordEntry("P10000001", "secret12");

        // the user opens the noise-cancelling choice (it opens on level 3), drags it to level 1 and confirms
        ImageButton button = openPlayback(day);
        // The click opens NoiseCancellingLevelFragment, which may be nested in a child manager;
        // find searches them.
        button.performClick();
        waitFor(() -> find(page.get().getSupportFragmentManager(), NoiseCancellingLevelFragment.class) != null);
        NoiseCancellingLevelFragment dialog = find(page.get().getSupportFragmentManager(), NoiseCancellingLevelFragment.class);
        assertNotNull(dialog);
        View loop = dialog.requireView().findViewById(com.hikvision.hikconnect.playui.R.id.loop_min);
        // One wheel item is taken as 2 * 16 * scaledDensity pixels; at scaledDensity 1 that is 32
        // px, so DOWN at y 100 and UP at y 164 drag two items down.
        float item = 2 * 16 * loop.getResources().getDisplayMetrics().scaledDensity;
        // Both events share downTime t; the UP comes 10 ms after the DOWN.
        long t = SystemClock.uptimeMillis();
        loop.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        loop.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 100 + 2 * item, 0));
        // the sheet's close and confirm buttons show their art
        com.hikvision.hikconnect.main.OnScreen.layOut(dialog.requireView());
        for (int id : new int[] {com.hikvision.hikconnect.playui.R.id.close_btn, com.hikvision.hikconnect.playui.R.id.confirm_btn}) {
            ImageButton shown = dialog.requireView().findViewById(id);
            assertTrue(shown.getDrawable() != null && shown.getWidth() > 0 && shown.getHeight() > 0);
        }
        // Clearing toasts first means any toast seen afterwards came from confirming.
        ShadowToast.reset();
        dialog.requireView().findViewById(com.hikvision.hikconnect.playui.R.id.confirm_btn).performClick();
        // the page does not say the choice failed
        assertNull(ShadowToast.getTextOfLatestToast());

        // the user leaves and opens playback of the camera again
        page.pause().stop().destroy();
        // Nulled right away, so a failure in the second openPlayback leaves tearDown nothing stale
        // to destroy.
        page = null;
        ImageButton again = openPlayback(day);
        // Polls by hand because anrLevel throws a checked Exception, which a BooleanSupplier
        // cannot. It uses the same 300 rounds of 50 ms as waitFor.
        for (int i = 0; i < 300 && anrLevel() != 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // the stream plays with the level chosen and the button shows it
        assertEquals(1, anrLevel());
        // The reopened button's drawable must come from level ONE's resource, not from the default
        // level.
        assertEquals(NoiseCancellingLevel.ONE.getResource(), shadowOf(again.getDrawable()).getCreatedFromResId());
    }
}
