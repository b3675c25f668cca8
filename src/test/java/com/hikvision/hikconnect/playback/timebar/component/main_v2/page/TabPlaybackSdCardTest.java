/*
 * Tests SD-card playback of a camera that also records to the cloud. Each test starts the cloud
 * stub, signs in, adds a device with cloud flags, and adds a device to HCNetSDK with recordings on
 * channel 1. It also saves that device's address, a number (8000), login and password under the
 * cloud serial in DeviceInfoStorageManage. The first test opens MainPlaybackActivity by intent at
 * 08:00 yesterday. The second opens it through the PlaybackService route from a plain activity at
 * 13:45. Both wait for the cloud tab to settle before tapping the SD tab, then check the SD search
 * result and the player's state or OSD time.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.hikvision.hikconnect.sdk.arouter.PlaybackService;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.device.ICameraInfo;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.devicemgr.DeviceManager;
import com.ys.ezplayer.remoteplayback.RemotePlayBackFile;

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
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** A cloud camera's day from its memory card: the SD tab searches the card's recordings and plays them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TabPlaybackSdCardTest {
    private CloudServer cloud;
    private ActivityController<MainPlaybackActivity> page;

    @After
    public void tearDown() {
        // Both fields are set inside the tests, so a test that fails early can leave either one
        // null.
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    /**
     * Same sleep-and-idle polling as the other tests, capped at 200 rounds of 50 ms.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void theSdTabPlaysTheCardsRecordingOfTheDay() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1);
        device.name = "Hall";
        device.supportExt = "{\"11\":1,\"12\":1}";
        DeviceManager.getDevice("P10000001").remote();
        // the camera recorded on its card yesterday from 08:00
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        // Sets yesterday to 08:00:00.000, which becomes both the recording start and the playback
        // start time.
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        HCNetSDK.Device ipc = HCNetSDK.getInstance().addDevice("10.0.0.23", 8000, "DS-2CD2143G020260101AAWRP10000001", "admin", "secret12");
        ipc.analogChannels = 1;
        // One 20-minute card recording on channel 1, 08:00 to 08:20, with a three-byte payload.
        ipc.addRecording(1, day.getTimeInMillis(), day.getTimeInMillis() + 20 * 60_000L, new byte[]{1, 2, 3});
        DeviceInfoStorageManage.saveDeviceProperty("P10000001", "10.0.0.23");
        // saveDeviceType receives 8000, the same number given to the HCNetSDK device as its port.
        DeviceInfoStorageManage.saveDeviceType("P10000001", 8000);
        DeviceInfoStorageManage.saveLoginName("P10000001", "admin");
        DeviceInfoStorageManage.savePasswordEntry("P10000001", "secret12");

        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("P10000001", 1));
        Intent intent = new Intent(CustomApplication.getInstance(), MainPlaybackActivity.class)
                .putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras)
                .putExtra("com.hikvision.hikconnect.EXTRA_START_TIME", day.getTimeInMillis());
        page = Robolectric.buildActivity(MainPlaybackActivity.class, intent).setup();
        TimeBarPlaybackFragment timeBar = (TimeBarPlaybackFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
        // The selected source appears asynchronously, so it must not be read before this wait.
        waitFor(() -> timeBar.getPlayAdapter().getSelectedSource() != null);
        CameraPlaybackSource source = (CameraPlaybackSource) timeBar.getPlayAdapter().getSelectedSource();
        // the cloud tab has answered: a stopped player's late start message would mark the SD tab's player loading again
        waitFor(() -> source.getPlaybackMode() == PlaybackMode.PLAY_BACK_FROM_CLOUD
                && source.getFileSearch() != null && source.getFileSearch().getSearchDone());
        // A further 300 ms of looper time runs any main-thread work still queued from the cloud
        // tab before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // the user taps the SD tab
        page.get().findViewById(R.id.tab_rigiht_container).performClick();
        // The tap switches the same source object to SD mode and starts a new file search, which
        // is awaited here.
        waitFor(() -> source.getPlaybackMode() == PlaybackMode.PLAY_BACK_FROM_SDCARD
                && source.getFileSearch() != null && source.getFileSearch().getSearchDone());
        assertEquals(PlaybackMode.PLAY_BACK_FROM_SDCARD, source.getPlaybackMode());
        assertTrue(source.getFileSearch().hasRecordFile());
        RemotePlayBackFile file = source.getFileSearch().getFiles().get(0);
        // Compared in whole seconds, so a start of 08:00:00.400 still matches 08:00:00.000.
        assertEquals(day.getTimeInMillis() / 1000, file.getStartTime().getTimeInMillis() / 1000);
        // and the card's recording plays
        PlayView view = null;
        ViewGroup layout = timeBar.getPlayLayout();
        // The last PlayView child of the play layout wins. view stays null if there is none, and
        // the next assert catches that.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof PlayView) view = (PlayView) layout.getChildAt(i);
        }
        assertNotNull(view);
        // An effectively final copy, needed because the lambda below can't capture the reassigned
        // view.
        PlayView playing = view;
        waitFor(() -> playing.getPlayController().getPlayStatus() == PlayStatus.PLAYING);
        assertEquals(PlayStatus.PLAYING, playing.getPlayController().getPlayStatus());
        // The SD segment bar is visible and the cloud tab mark is no longer selected.
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.sd_segment_bar_layout).getVisibility());
        assertFalse(page.get().findViewById(R.id.tab_cloud).isSelected());
    }

    /** Playback opened by the channel list at 13:45 plays from 13:45 on the cloud tab, then on the SD tab. */
    @Test
    public void playbackOpenedAtAChosenTimePlaysFromThatTimeOnBothTabs() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, "P10000002", "ABCDEF", 1);
        device.supportExt = "{\"11\":1,\"12\":1}";
        DeviceManager.getDevice("P10000002").remote();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        CloudState.Camera hall = device.camera(1);
        // Of the three cloud recordings only 13:40–13:55 contains 13:45.
        hall.addCloudRecord(date + " 07:05:00", date + " 07:25:00");
        hall.addCloudRecord(date + " 13:40:00", date + " 13:55:00");
        hall.addCloudRecord(date + " 19:10:00", date + " 19:30:00");
        HCNetSDK.Device ipc = HCNetSDK.getInstance().addDevice("10.0.0.24", 8000, "DS-2CD2143G020260101AAWRP10000002", "admin", "secret12");
        ipc.analogChannels = 1;
        // Card recordings run 06:00–06:45 and 13:30–14:30. Only the second contains 13:45.
        ipc.addRecording(1, at(day, 6, 0), at(day, 6, 45), new byte[]{1, 2, 3});
        ipc.addRecording(1, at(day, 13, 30), at(day, 14, 30), new byte[]{1, 2, 3});
        DeviceInfoStorageManage.saveDeviceProperty("P10000002", "10.0.0.24");
        DeviceInfoStorageManage.saveDeviceType("P10000002", 8000);
        DeviceInfoStorageManage.saveLoginName("P10000002", "admin");
        DeviceInfoStorageManage.savePasswordEntry("P10000002", "secret12");

        // the channel list opens playback of the camera at 13:45 of that day
        List<ICameraInfo> cameras = new ArrayList<>();
        cameras.add(DeviceManager.getCamera("P10000002", 1).local().getCameraInfoEx());
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // PlaybackService starts the activity from list. Robolectric records that intent, and the
        // next line builds MainPlaybackActivity from it with the service's own extras.
        ARouter.getInstance().navigation(PlaybackService.class).startPlaybackList(list, at(day, 13, 45), cameras, -1);
        page = Robolectric.buildActivity(MainPlaybackActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        TimeBarPlaybackFragment timeBar = (TimeBarPlaybackFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
        waitFor(() -> timeBar.getPlayAdapter().getSelectedSource() != null);
        CameraPlaybackSource source = (CameraPlaybackSource) timeBar.getPlayAdapter().getSelectedSource();
        PlayView view = null;
        for (int i = 0; i < timeBar.getPlayLayout().getChildCount(); i++) {
            if (timeBar.getPlayLayout().getChildAt(i) instanceof PlayView) view = (PlayView) timeBar.getPlayLayout().getChildAt(i);
        }
        PlayView playing = view;
        // The minute pattern drops seconds, so an OSD time of 13:45:30 still reads 13:45.
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

        // the cloud tab plays the 13:40 recording from 13:45
        waitFor(() -> source.getPlaybackMode() == PlaybackMode.PLAY_BACK_FROM_CLOUD
                && playing.getPlayController().getPlayStatus() == PlayStatus.PLAYING
                && playing.getPlayController().getOsdTime() != null);
        // OSD time at 13:45 shows playback began at the requested time inside the 13:40 recording,
        // not at that recording's start.
        assertEquals(date + " 13:45", minute.format(playing.getPlayController().getOsdTime().getTime()));

        // the user taps the SD tab: the card's 13:30 recording plays from there on
        page.get().findViewById(R.id.tab_rigiht_container).performClick();
        waitFor(() -> source.getPlaybackMode() == PlaybackMode.PLAY_BACK_FROM_SDCARD
                && playing.getPlayController().getPlayStatus() == PlayStatus.PLAYING
                && playing.getPlayController().getOsdTime() != null);
        // After the switch, the 13:30 card recording also plays from 13:45 rather than from 13:30.
        assertEquals(date + " 13:45", minute.format(playing.getPlayController().getOsdTime().getTime()));
    }

    /**
     * Clones day so the caller's calendar is untouched, keeps its date and time zone, and sets the
     * hour and minute with zero seconds and milliseconds. For example, at(day, 13, 45) gives the
     * epoch millis of 13:45:00.000 on day's date.
     */
    private static long at(Calendar day, int hour, int minute) {
        Calendar time = (Calendar) day.clone();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }
}
