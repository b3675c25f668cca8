package com.hikvision.hikconnect.playback.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo;
import com.hikvision.hikconnect.sdk.arouter.PlaybackService;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.devicemgr.DeviceManager;
import com.ys.ezplayer.remoteplayback.RemoteFileSearch;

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

import java.time.Duration;
import java.util.Calendar;

/** The download page's preview: a playback that fails ends its loading, so it can be started again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PlaybackDownloadPreviewTest {
    private CloudServer cloud;
    private ActivityController<PlaybackDownloadActivity> download;

    @After
    public void tearDown() {
        if (download != null) download.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    @Test
    public void aFailedPreviewEndsItsLoading() throws Exception {
        PlaybackDownloadActivity page = openDownloadPage(true);

        // the cloud can hand out no stream token now, so the preview's stream fails
        cloud.close();
        cloud = null;
        page.findViewById(R.id.play_btn).performClick();
        for (int i = 0; i < 300 && page.findViewById(R.id.play_btn).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // the loading ends and the preview can be started again
        assertEquals(View.GONE, page.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.play_btn).getVisibility());
        // and the play button shows its art
        OnScreen.layOut(page.getWindow().getDecorView());
        android.widget.ImageButton play = page.findViewById(R.id.play_btn);
        assertTrue(play.getDrawable() != null && play.getWidth() > 0 && play.getHeight() > 0);
        // in the picture, below the title bar
        assertTrue(page.findViewById(R.id.title_bar).getBottom() <= page.findViewById(R.id.palyback_view_layout).getTop());
    }

    @Test
    public void aPreviewWithNoRecordingEndsItsLoading() throws Exception {
        PlaybackDownloadActivity page = openDownloadPage(false);
        // the download guide shown on a first visit: its OK shows the second step, then closes it
        androidx.fragment.app.DialogFragment guide = (androidx.fragment.app.DialogFragment) page.getSupportFragmentManager().findFragmentByTag("DownloadTipDialog");
        android.widget.TextView confirm = guide.requireView().findViewById(R.id.confirm_button);
        assertEquals("OK", confirm.getText().toString());
        assertEquals(View.GONE, guide.requireView().findViewById(R.id.step_2_view).getVisibility());
        confirm.performClick();
        assertEquals(View.VISIBLE, guide.requireView().findViewById(R.id.step_2_view).getVisibility());
        assertEquals(View.GONE, guide.requireView().findViewById(R.id.step_1_view).getVisibility());
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, page.getSupportFragmentManager().findFragmentByTag("DownloadTipDialog"));


        // the card holds no recording in the range: the player reports that none was found
        page.findViewById(R.id.play_btn).performClick();
        for (int i = 0; i < 300 && page.findViewById(R.id.loading_layout).getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertEquals(View.GONE, page.findViewById(R.id.loading_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_tip_layout).getVisibility());
        // the tappable error shows the player's message
        String message = ((TextView) page.findViewById(R.id.tip_tv)).getText().toString();
        assertTrue(!message.isEmpty());
        OnScreen.assertShows(page.getWindow().getDecorView(), R.id.error_tip_layout, message);
    }

    /** Drawn as on a phone, the range bar's thumbs decode to bitmaps and the bar spans the page; the download button is labelled. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRangeBarOpensAcrossThePage() throws Exception {
        PlaybackDownloadActivity page = openDownloadPage(true);

        View bar = page.findViewById(R.id.double_slide_seek_bar);
        int screen = page.getResources().getDisplayMetrics().widthPixels;
        assertTrue(bar.getWidth() + " of " + screen, bar.getWidth() > screen / 2);
        // and the button under it says what it does
        assertEquals(page.getString(R.string.common_download), ((TextView) page.findViewById(R.id.download_btn)).getText().toString());
    }

    @Test
    public void aStartedDownloadTellsWhereToFindIt() throws Exception {
        PlaybackDownloadActivity page = openDownloadPage(true);
        // as the download button does once the download is handed to the download manager
        page.onDownloadStarted();
        assertEquals(View.VISIBLE, page.findViewById(R.id.download_result_tip).getVisibility());
        OnScreen.assertShows(page.getWindow().getDecorView(), R.id.download_result_tip,
                "Downloading. Tap to see the video in the album.");
    }

    private PlaybackDownloadActivity openDownloadPage(boolean recorded) throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        com.hikvision.hikconnect.sdk.data.variable.UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1).supportExt = "{\"11\":1,\"12\":1,\"260\":1}";
        DeviceManager.getDevice("P10000001").remote();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, -1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        long eight = day.getTimeInMillis() + 8 * 3600_000L;
        HCNetSDK.Device ipc = HCNetSDK.getInstance().addDevice("10.0.0.23", 8000, "DS-2CD2143G020260101AAWRP10000001", "admin", "secret12");
        ipc.analogChannels = 1;
        if (recorded) ipc.addRecording(1, eight, eight + 20 * 60_000L, new byte[]{1, 2, 3});
        DeviceInfoStorageManage.saveDeviceProperty("P10000001", "10.0.0.23");
        DeviceInfoStorageManage.saveDeviceType("P10000001", 8000);
        DeviceInfoStorageManage.saveLoginName("P10000001", "admin");
        DeviceInfoStorageManage.savePasswordEntry("P10000001", "secret12");

        // the playback page's download button opens the download page on the card's recordings
        PlayDeviceCameraInfo camera = PlayDeviceCameraInfo.Companion.fromPair(new SimpleDeviceCameraPair("P10000001", 1));
        RemoteFileSearch search = new RemoteFileSearch(false);
        Calendar dayEnd = (Calendar) day.clone();
        dayEnd.set(Calendar.HOUR_OF_DAY, 23);
        search.setCurrentDay(day, dayEnd);
        Activity playback = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(PlaybackService.class).openPlaybackAt(playback,
                camera.getDeviceInfoEx(), camera.getCameraInfoEx(), eight + 5 * 60_000L, search);
        Intent started = shadowOf(playback).getNextStartedActivity();
        download = Robolectric.buildActivity(PlaybackDownloadActivity.class, started).setup();
        return download.get();
    }
}
