/*
 * Drives a clip download end to end under Robolectric. A cloud stub supplies the account and
 * camera, and the HCNetSDK device registry supplies a twenty-minute card recording; the playback
 * activity is then opened on that day. The test waits for the cloud tab's search and switches to
 * the SD tab until the player reports PLAYING. It then finds the operation bar's download button
 * by its component tag and checks that the button launches the download activity. That activity is
 * built from the captured intent, its button is tapped, and the saved file, task parameters, toast
 * and result tip are checked.
 */
package com.hikvision.hikconnect.playback.timebar.component.localdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.download.MediaDownloadManager;
import com.hikvision.hikconnect.playback.download.PlaybackDownloadActivity;
import com.hikvision.hikconnect.playback.main.MainPlaybackActivity;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment;
import com.hikvision.hikconnect.playui.base.playview.PlayView;
import com.hikvision.hikconnect.playui.common.PlayStatus;
import com.hikvision.hikconnect.playui.common.PlaybackMode;
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.hikvision.hikconnect.sdk.util.StorageUtils;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import kotlin.jvm.JvmClassMappingKt;

/** Downloading a clip to the phone: the playback page's download button opens the download page, which saves the clip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TimeBarPlaybackLocalDownloadTest {
    private CloudServer cloud;
    private ActivityController<MainPlaybackActivity> page;
    private ActivityController<PlaybackDownloadActivity> download;

    /**
     * Tears down in reverse order of creation: the download page, then the playback page, then the
     * cloud stub. Each step is skipped while its field is still null, so a test that failed early
     * still releases what it built.
     */
    @After
    public void tearDown() {
        if (download != null) download.pause().stop().destroy();
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    /**
     * Polls the condition up to 300 times. Each round sleeps 50 ms of real time for background
     * threads and then advances the main looper by 50 ms, so the limit is about 15 s of each. A
     * condition that is already true returns at once, and one still false after the last round
     * fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Depth-first search, in pre-order, for the first view whose R.id.tag_key_flag tag equals
     * componentClass. A view is checked before its children, and null comes back when nothing in
     * the tree matches. The match uses equals on the tag, so the caller must pass the same kind of
     * object the tag holds, here a Kotlin class.
     */
    private static View findButton(View view, Object componentClass) {
        if (componentClass.equals(view.getTag(R.id.tag_key_flag))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), componentClass);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theDownloadButtonSavesAClipOfTheCardsRecording() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1);
        device.name = "Hall";
        // cloud storage and download of its recordings
        device.supportExt = "{\"11\":1,\"12\":1,\"260\":1}";
        DeviceManager.getDevice("P10000001").remote();
        // the camera recorded on its card yesterday from 08:00 to 08:20
        Calendar day = Calendar.getInstance();
        // Moves to yesterday at exactly 08:00:00.000; zeroing seconds and milliseconds makes the
        // recording bounds and the later start-time check whole minutes.
        day.add(Calendar.DAY_OF_YEAR, -1);
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        HCNetSDK.Device ipc = HCNetSDK.getInstance().addDevice("10.0.0.23", 8000, "DS-2CD2143G020260101AAWRP10000001", "admin", "secret12");
        ipc.analogChannels = 1;
        // The recording on channel 1 ends 20 × 60,000 = 1,200,000 ms after its start, so it runs
        // 08:00 to 08:20, with three bytes of content.
        ipc.addRecording(1, day.getTimeInMillis(), day.getTimeInMillis() + 20 * 60_000L, new byte[]{1, 2, 3});
        // Stores, keyed by the serial, the same address, 8000, user name and password that the SDK
        // device was registered with just above.
        DeviceInfoStorageManage.saveDeviceProperty("P10000001", "10.0.0.23");
        DeviceInfoStorageManage.saveDeviceType("P10000001", 8000);
        DeviceInfoStorageManage.saveLoginName("P10000001", "admin");
        DeviceInfoStorageManage.savePasswordEntry("P10000001", "secret12");
        // the phone's storage is mounted and has room for clips
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers StatFs figures for the storage root: 100,000 blocks in all, 50,000 free and
        // 50,000 available, so half the space reads as usable.
        ShadowStatFs.registerStats(StorageUtils.rootPath, 100_000, 50_000, 50_000);

        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("P10000001", 1));
        // Opens playback with a one-camera list and a start time of yesterday 08:00, the first
        // instant of the recording.
        Intent intent = new Intent(CustomApplication.getInstance(), MainPlaybackActivity.class)
                .putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras)
                .putExtra("com.hikvision.hikconnect.EXTRA_START_TIME", day.getTimeInMillis());
        page = Robolectric.buildActivity(MainPlaybackActivity.class, intent).setup();
        TimeBarPlaybackFragment timeBar = (TimeBarPlaybackFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
        // The selected source is set asynchronously, so it is polled before the cast on the next
        // line.
        waitFor(() -> timeBar.getPlayAdapter().getSelectedSource() != null);
        CameraPlaybackSource source = (CameraPlaybackSource) timeBar.getPlayAdapter().getSelectedSource();
        // the cloud tab has answered: a stopped player's late start message would mark the SD tab's player loading again
        waitFor(() -> source.getPlaybackMode() == PlaybackMode.PLAY_BACK_FROM_CLOUD
                && source.getFileSearch() != null && source.getFileSearch().getSearchDone());
        // Advances the main looper another 300 ms so that messages already posted by the cloud
        // player are handled before the tab switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the user plays the card's recording on the SD tab
        page.get().findViewById(R.id.tab_rigiht_container).performClick();
        PlayView view = null;
        ViewGroup layout = timeBar.getPlayLayout();
        // Keeps the last PlayView among the play layout's direct children. Nested views are not
        // searched, so the null check below fails if the player sits deeper.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof PlayView) view = (PlayView) layout.getChildAt(i);
        }
        assertNotNull(view);
        // An effectively final copy of view, so the lambda below can capture it.
        PlayView playing = view;
        waitFor(() -> source.getPlaybackMode() == PlaybackMode.PLAY_BACK_FROM_SDCARD
                && playing.getPlayController().getPlayStatus() == PlayStatus.PLAYING);
        assertEquals(PlayStatus.PLAYING, playing.getPlayController().getPlayStatus());

        // and taps the download button of the operation bar
        View button = findButton(timeBar.requireView(), JvmClassMappingKt.getKotlinClass(TimeBarPlaybackLocalDownloadComponent.class));
        assertNotNull(button);
        // The button may be present yet hidden or disabled until the bar catches up with the
        // PLAYING state, so both are polled before the click.
        waitFor(() -> button.getVisibility() == View.VISIBLE && button.isEnabled());
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Runs the work the click posted to the main looper before the shadow application is asked
        // which activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes an intent that the shadow application recorded as started; null here means the
        // click launched nothing.
        Intent next = shadowOf(CustomApplication.getInstance()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PlaybackDownloadActivity.class.getName(), next.getComponent().getClassName());

        // the download page offers the clip around the play time; the user taps download
        download = Robolectric.buildActivity(PlaybackDownloadActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        download.get().findViewById(R.id.download_btn).performClick();
        // Polls the shared MediaDownloadManager singleton until getState returns 2; the assertions
        // below read the same singleton's task parameters.
        waitFor(() -> MediaDownloadManager.INSTANCE.getState() == 2);

        // the clip is saved on the phone, from the device's recording, and the page says so
        assertEquals(2, MediaDownloadManager.INSTANCE.getState());
        File clip = new File(MediaDownloadManager.INSTANCE.getTaskParams().getDstFilePath());
        assertTrue(clip.exists());
        assertTrue(clip.length() > 0);
        assertEquals("P10000001", MediaDownloadManager.INSTANCE.getTaskParams().getCameraInfo().getDeviceSerial());
        // The clip's start may fall as much as 130,000 ms (2 min 10 s) before 08:00, so no earlier
        // than 07:57:50; any later start passes.
        assertTrue(MediaDownloadManager.INSTANCE.getTaskParams().getStartTime() >= day.getTimeInMillis() - 130_000L);
        assertEquals(download.get().getString(R.string.playback_download_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, download.get().findViewById(R.id.download_result_tip).getVisibility());
    }
}
