/*
 * Robolectric tests for the page that PlaybackService.shareAlarmLog starts from a plain host
 * activity. Each test signs in against a CloudServer, routes an AlarmLogInfo through ARouter,
 * reads the Intent the host recorded as its next started activity, and builds
 * LinkageMessagePlaybackActivity from it. Players load through background work, so the tests poll:
 * they sleep 50 ms, idle the main looper, and stop when the awaited view state appears or a pass
 * limit runs out. The assertion after each loop then reports the final state. The fields hold the
 * server and the page so that one teardown can release them, whichever test ran.
 */
package com.hikvision.hikconnect.playback.linkagemessage.page;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playui.base.page.PlayLayout;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;
import com.hikvision.hikconnect.sdk.arouter.PlaybackService;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.hikvision.hikconnect.sdk.util.StorageUtils;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.netsdk.HCNetSDK;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** The linked-recordings page a message's share opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LinkageMessagePlaybackActivityTest {
    /**
     * Each test sets this field and tearDown closes it; it stays null until a test starts the
     * server.
     */
    private CloudServer cloud;
    /**
     * Keeps the built page so tearDown can run it down its lifecycle even when an assertion fails
     * first.
     */
    private ActivityController<LinkageMessagePlaybackActivity> page;

    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order before the server closes, so the page
        // goes before its backend does. The null checks cover a test that failed before assigning
        // either field.
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    @Test
    public void aMessageWithoutLinkedAlarmsOpensThePageShowingNoData() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);

        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // The message has no sub items, yet the share call still starts an activity, which the
        // next line reads from the host's shadow.
        ARouter.getInstance().navigation(PlaybackService.class).shareAlarmLog(detail, new AlarmLogInfo());
        Intent started = shadowOf(detail).getNextStartedActivity();
        // The route is checked before the page is built, so a wrong target fails here rather than
        // later as a missing view.
        assertEquals(LinkageMessagePlaybackActivity.class.getName(), started.getComponent().getClassName());
        page = Robolectric.buildActivity(LinkageMessagePlaybackActivity.class, started).setup().visible();

        assertTrue(page.get().findViewById(R.id.play_layout) instanceof PlayLayout);
        // With nothing linked, the no-data image is visible while the player layout still exists.
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.no_data_image).getVisibility());
    }

    @Test
    public void thePlayerSitsBelowTheTitleBar() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(PlaybackService.class).shareAlarmLog(detail, new AlarmLogInfo());
        page = Robolectric.buildActivity(LinkageMessagePlaybackActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible();

        View player = page.get().findViewById(R.id.play_layout);
        // The expected top margin is 44 dp, turned into pixels by Utils.dpToPx on this page's
        // context.
        int titleBar = Utils.dpToPx(page.get(), 44f);
        // The margin reaches its value after setup, so the loop waits up to 300 passes of 50 ms,
        // about 15 s, for it to equal the title bar height.
        for (int i = 0; i < 300 && ((ViewGroup.MarginLayoutParams) player.getLayoutParams()).topMargin != titleBar; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(titleBar, ((ViewGroup.MarginLayoutParams) player.getLayoutParams()).topMargin);
    }

    /** A linked recording's player, while it plays, shows its play, capture and record buttons with their art side by side; a capture shows its thumbnail. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePlayersButtonsAndACapturesThumbnailShow() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // Wi-Fi and the user id are set before the reset below, so the per-user stores follow this
        // account.
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        com.hikvision.hikconnect.sdk.data.variable.UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        // a camera that stores its recordings on its disk (4), reached on the LAN, recorded yesterday from 08:00
        cloud.state.addDevice(ann, "P10000005", "ABCDEF", 1).supportExt = "{\"4\":\"1\"}";
        // This is called after the cloud holds the device entry that DeviceManager then reads.
        DeviceManager.getDevice("P10000005").remote();
        // The alarm is set to yesterday at 08:00:00.000, with every smaller field zeroed, so the
        // formatted time below matches the millisecond value exactly.
        Calendar alarm = Calendar.getInstance();
        alarm.add(Calendar.DAY_OF_YEAR, -1);
        alarm.set(Calendar.HOUR_OF_DAY, 8);
        alarm.set(Calendar.MINUTE, 0);
        alarm.set(Calendar.SECOND, 0);
        alarm.set(Calendar.MILLISECOND, 0);
        // The address, port, user name and password given here are the same values the storage
        // calls below record for this serial.
        HCNetSDK.Device ipc = HCNetSDK.getInstance().addDevice("10.0.0.25", 8000, "DS-2CD2143G020260101AAWRP10000005", "admin", "secret12");
        ipc.analogChannels = 1;
        // The recording on channel 1 runs from 08:00 minus 60 000 ms to 08:00 plus 20 × 60 000 ms,
        // that is 07:59 to 08:20, so the alarm falls inside it.
        ipc.addRecording(1, alarm.getTimeInMillis() - 60_000L, alarm.getTimeInMillis() + 20 * 60_000L, new byte[]{1, 2, 3});
        // These four entries tie the serial to the SDK device's address, port, login name and
        // password, in the per-user store that was reset above.
        DeviceInfoStorageManage.saveDeviceProperty("P10000005", "10.0.0.25");
        DeviceInfoStorageManage.saveDeviceType("P10000005", 8000);
        DeviceInfoStorageManage.saveLoginName("P10000005", "admin");
        DeviceInfoStorageManage.savePasswordEntry("P10000005", "secret12");
        AlarmLogInfo message = new AlarmLogInfo();
        AlarmLogInfoEx linked = new AlarmLogInfoEx();
        linked.deviceName = "P10000005";
        linked.channelNo = 1;
        // Locale.US keeps the digits ASCII whatever the default locale is, and the pattern gives
        // the time to the second, ending in 08:00:00.
        linked.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(alarm.getTime());
        message.subItems = new ArrayList<>();
        message.subItems.add(linked);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(PlaybackService.class).shareAlarmLog(detail, message);
        page = Robolectric.buildActivity(LinkageMessagePlaybackActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible();
        // Waits up to 100 passes, about 5 s, for the capture button to be inflated; it may exist
        // while still hidden.
        for (int i = 0; i < 100 && page.get().findViewById(R.id.capture_button) == null; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }

        // the user starts the alarm's recording; its bar shows its buttons while it plays
        page.get().findViewById(R.id.start_play_button).performClick();
        // After the tap, waits up to 200 passes, about 10 s, for the capture button to become
        // shown as the recording starts playing.
        for (int i = 0; i < 200 && !page.get().findViewById(R.id.capture_button).isShown(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }

        // Forces a measure and layout pass so that the widths, heights and window positions read
        // below are real values rather than zero.
        layOut(page.get().getWindow().getDecorView());
        Set<Integer> lefts = new HashSet<>();
        // Each button must be shown and have a non-zero size; its left edge in window coordinates
        // goes into a set.
        for (int id : new int[] {R.id.play_button, R.id.capture_button, R.id.record_button_layout}) {
            View button = page.get().findViewById(id);
            assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            lefts.add(at[0]);
        }
        // Three distinct left edges mean no two buttons share a column. Two buttons at one x would
        // leave the set with 2 entries.
        assertEquals(3, lefts.size());
        assertTrue(((ImageView) page.get().findViewById(R.id.play_button)).getDrawable() != null);
        assertTrue(((ImageView) page.get().findViewById(R.id.capture_button)).getDrawable() != null);
        // nothing records yet: the record button shows, not the recording one
        ImageView record = page.get().findViewById(R.id.record_button);
        assertTrue(record.isShown() && record.getDrawable() != null);
        // The recording button stays hidden because no recording has been started.
        assertFalse(page.get().findViewById(R.id.recording_button).isShown());

        // a capture's thumbnail shows, without a video mark nor the tip the user has seen before
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100 000 blocks, with 50 000 free and 50 000 available, at the app's storage
        // root, so the capture sees mounted storage with room.
        ShadowStatFs.registerStats(StorageUtils.rootPath, 100_000, 50_000, 50_000);
        // With this flag false, the final check expects the capture tip not to show; the capture
        // test sets it true and expects one tip.
        CommonVariables.liveCaptureTip.set(false);
        page.get().findViewById(R.id.capture_button).performClick();
        // capture_layout may not exist until the capture runs, so shown tolerates null while the
        // loop waits up to 200 passes.
        for (int i = 0; i < 200 && !shown(page.get().findViewById(R.id.capture_layout)); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        // The window is laid out again because the thumbnail appeared after the previous layout
        // pass.
        layOut(page.get().getWindow().getDecorView());
        View thumbnail = page.get().findViewById(R.id.capture_image);
        assertTrue(thumbnail.isShown() && thumbnail.getWidth() > 0 && thumbnail.getHeight() > 0);
        assertFalse(page.get().findViewById(R.id.capture_water_mark).isShown());
        TextView tip = page.get().findViewById(R.id.capture_tip);
        // The assertion passes if the tip is hidden, or shown with no width.
        assertFalse(tip.isShown() && tip.getWidth() > 0);
    }

    /** A page whose view is made again still lists each linked alarm once. */
    @Test
    public void aRebuiltPageListsEachLinkedAlarmOnce() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        AlarmLogInfo message = new AlarmLogInfo();
        AlarmLogInfoEx linked = new AlarmLogInfoEx();
        linked.deviceName = "P10000005";
        linked.channelNo = 1;
        // A fixed time is enough here because this test checks only the count of list entries, not
        // playback.
        linked.time = "2026-01-01 08:00:00";
        message.subItems = new ArrayList<>();
        message.subItems.add(linked);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(PlaybackService.class).shareAlarmLog(detail, message);
        page = Robolectric.buildActivity(LinkageMessagePlaybackActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible();
        // Runs the queued main-thread work so the list fragment has filled its players before it
        // is rebuilt.
        shadowOf(getMainLooper()).idle();

        androidx.fragment.app.FragmentManager fragments = page.get().getSupportFragmentManager();
        androidx.fragment.app.Fragment list = null;
        for (androidx.fragment.app.Fragment f : fragments.getFragments()) {
            // Keeps the last LinkageMessagePlaybackFragment found among the page's fragments.
            if (f instanceof LinkageMessagePlaybackFragment) list = f;
        }
        // Detaching destroys the fragment's view and attaching builds it again. commitNow runs
        // each step at once, so the rebuild is done before the count is read.
        fragments.beginTransaction().detach(list).commitNow();
        fragments.beginTransaction().attach(list).commitNow();
        shadowOf(getMainLooper()).idle();

        PlayLayout players = page.get().findViewById(R.id.play_layout);
        // One linked alarm must give one adapter item; an item added again on rebuild would make
        // the count 2.
        assertEquals(1, players.getAdapter().getItemCount());
    }

    /**
     * Null-safe because the looked-up view may not be inflated yet.
     */
    private static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
