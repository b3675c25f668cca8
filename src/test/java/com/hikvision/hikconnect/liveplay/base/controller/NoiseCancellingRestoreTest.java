/*
 * Saves a noise cancelling level for channel 1 of a cloud device, opens the live-view page on that
 * channel, and waits for PLAYING. It then reads the level the player holds. The level sits in a
 * field of the media player held by the controller's RealPlayerManager, so playerLevel reads it by
 * reflection. The saved info is written before the page opens, because the test expects it applied
 * when play starts.
 */
package com.hikvision.hikconnect.liveplay.base.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo;
import com.ys.devicemgr.DeviceManager;
import com.ys.ezplayer.realplay.MediaPlayer;
import com.ys.ezplayer.realplay.RealPlayerManager;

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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** Live view plays a channel with the noise cancelling level the user saved for that channel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class NoiseCancellingRestoreTest {

    /**
     * Kept as fields so leave can release them even when the test fails partway through.
     */
    private CloudServer cloud;
    private ActivityController<MainLivePlayActivity> page;

    @After
    public void leave() {
        // The page is torn down before the server is closed.
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    /**
     * Returns -1 when the controller has no player manager yet, a value the expected level never
     * equals. Otherwise it reads the manager's mediaPlayer field, then that player's
     * mNoiseCancellingLevel field. Renaming either field makes this throw NoSuchFieldException
     * instead of failing an assertion.
     */
    private static int playerLevel(ILivePlayController player) throws Exception {
        RealPlayerManager manager = player.getRealPlayerManager();
        if (manager == null) return -1;
        Field mp = RealPlayerManager.class.getDeclaredField("mediaPlayer");
        // setAccessible lets the reads pass Java's access checks on these declared fields.
        mp.setAccessible(true);
        Field level = MediaPlayer.class.getDeclaredField("mNoiseCancellingLevel");
        level.setAccessible(true);
        return level.getInt(mp.get(manager));
    }

    @Test
    public void savedLevelOfTheChannelIsAppliedWhenPlayStarts() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.setSystemConfig("sysConf", "");
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1);
        device.name = "Hall";
        // Reads the device through its remote source after the server has it, before the saved
        // level and the page need it.
        DeviceManager.getDevice("P10000001").remote();
        // the user chose level 1 for channel 1 on an earlier visit
        DeviceRepository.saveNoiseCancellingInfo(new NoiseCancellingInfo("P10000001", 1, 1)).local();

        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("P10000001", 1));
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        // Gives the page's startup work 300 ms of looper time before its play view is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        MainLivePlayFragment fragment = (MainLivePlayFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
        LivePlayView view = null;
        // Takes the first LivePlayView in the layout. If there is none, the next line throws.
        for (int i = 0; view == null && i < fragment.getLivePlayLayout().getChildCount(); i++) {
            if (fragment.getLivePlayLayout().getChildAt(i) instanceof LivePlayView) view = (LivePlayView) fragment.getLivePlayLayout().getChildAt(i);
        }
        ILivePlayController player = view.getPlayController();
        // Polls up to 300 rounds, each a 50 ms real sleep and then a run of every task already due
        // on the main looper. Unlike idleFor, idle does not advance the looper's clock.
        for (int i = 0; i < 300 && player.getStatus() != PlayStatus.PLAYING; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PlayStatus.PLAYING, player.getStatus());
        // Expects the saved level 1, not -1, which would mean no player manager was found.
        assertEquals(1, playerLevel(player));
    }
}
