package com.hikvision.hikconnect.playback.timebar.component.main_v2.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** A cloud camera's day from its memory card: the SD tab searches the card's recordings and plays them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TabPlaybackSdCardTest {
    private CloudServer cloud;
    private ActivityController<MainPlaybackActivity> page;

    @After
    public void tearDown() {
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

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
        day.set(Calendar.HOUR_OF_DAY, 8);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        HCNetSDK.Device ipc = HCNetSDK.getInstance().addDevice("10.0.0.23", 8000, "DS-2CD2143G020260101AAWRP10000001", "admin", "secret12");
        ipc.analogChannels = 1;
        ipc.addRecording(1, day.getTimeInMillis(), day.getTimeInMillis() + 20 * 60_000L, new byte[]{1, 2, 3});
        DeviceInfoStorageManage.saveDeviceProperty("P10000001", "10.0.0.23");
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
        waitFor(() -> timeBar.getPlayAdapter().getSelectedSource() != null);
        CameraPlaybackSource source = (CameraPlaybackSource) timeBar.getPlayAdapter().getSelectedSource();
        // the cloud tab has answered: a stopped player's late start message would mark the SD tab's player loading again
        waitFor(() -> source.getPlaybackMode() == PlaybackMode.PLAY_BACK_FROM_CLOUD
                && source.getFileSearch() != null && source.getFileSearch().getSearchDone());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // the user taps the SD tab
        page.get().findViewById(R.id.tab_rigiht_container).performClick();
        waitFor(() -> source.getPlaybackMode() == PlaybackMode.PLAY_BACK_FROM_SDCARD
                && source.getFileSearch() != null && source.getFileSearch().getSearchDone());
        assertEquals(PlaybackMode.PLAY_BACK_FROM_SDCARD, source.getPlaybackMode());
        assertTrue(source.getFileSearch().hasRecordFile());
        RemotePlayBackFile file = source.getFileSearch().getFiles().get(0);
        assertEquals(day.getTimeInMillis() / 1000, file.getStartTime().getTimeInMillis() / 1000);
        // and the card's recording plays
        PlayView view = null;
        ViewGroup layout = timeBar.getPlayLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof PlayView) view = (PlayView) layout.getChildAt(i);
        }
        assertNotNull(view);
        PlayView playing = view;
        waitFor(() -> playing.getPlayController().getPlayStatus() == PlayStatus.PLAYING);
        assertEquals(PlayStatus.PLAYING, playing.getPlayController().getPlayStatus());
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.sd_segment_bar_layout).getVisibility());
        assertFalse(page.get().findViewById(R.id.tab_cloud).isSelected());
    }
}
