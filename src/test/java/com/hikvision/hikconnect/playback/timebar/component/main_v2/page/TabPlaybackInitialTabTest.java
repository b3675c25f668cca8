package com.hikvision.hikconnect.playback.timebar.component.main_v2.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.main.MainPlaybackActivity;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment;
import com.hikvision.hikconnect.playui.common.PlaybackMode;
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** Playback of a camera that stores its recordings in the cloud: the tab it opens on, and its play buttons sideways. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TabPlaybackInitialTabTest {
    private CloudServer cloud;
    private ActivityController<MainPlaybackActivity> page;

    @After
    public void tearDown() {
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    /** Opens the playback of a cloud camera, as the device list does. */
    private TimeBarPlaybackFragment openPlayback() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        com.hikvision.hikconnect.sdk.data.variable.UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        CloudState.Device device = cloud.state.addDevice(ann, "P10000001", "ABCDEF", 1);
        device.name = "Hall";
        device.supportExt = "{\"11\":1,\"12\":1}";
        DeviceManager.getDevice("P10000001").remote();

        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("P10000001", 1));
        Intent intent = new Intent(CustomApplication.getInstance(), MainPlaybackActivity.class)
                .putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras)
                .putExtra("com.hikvision.hikconnect.EXTRA_START_TIME", Calendar.getInstance().getTimeInMillis());
        page = Robolectric.buildActivity(MainPlaybackActivity.class, intent).setup();
        return (TimeBarPlaybackFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
    }

    @Test
    public void aCloudCameraOpensOnTheCloudTab() throws Exception {
        TimeBarPlaybackFragment timeBar = openPlayback();
        for (int i = 0; i < 300 && timeBar.getPlayAdapter().getSelectedSource() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // without a tap, the camera plays back from the cloud and the Cloud tab is the selected one
        CameraPlaybackSource source = (CameraPlaybackSource) timeBar.getPlayAdapter().getSelectedSource();
        assertEquals(PlaybackMode.PLAY_BACK_FROM_CLOUD, source.getPlaybackMode());
        assertTrue(page.get().findViewById(R.id.tab_cloud).isSelected());
        assertFalse(page.get().findViewById(R.id.tab_sdcard).isSelected());
    }

    /** On a 1920x1080 screen turned sideways, the row of play buttons scrolls sideways until its last button is seen. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void sidewaysTheOperationBarScrollsToItsLastButton() throws Exception {
        TimeBarPlaybackFragment timeBar = openPlayback();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TabPlaybackMainLandFragment land = null;
        for (Fragment f : timeBar.getChildFragmentManager().getFragments()) {
            if (f instanceof TabPlaybackMainLandFragment) land = (TabPlaybackMainLandFragment) f;
        }
        assertNotNull(land);
        View root = page.get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        HorizontalScrollView bar = land.requireView().findViewById(R.id.operation_bar_layout);
        ViewGroup buttons = land.requireView().findViewById(R.id.operation_bar);

        bar.scrollTo(buttons.getWidth(), 0);

        // the buttons sit in the sideways-scrolling bar, and the last one is then seen whole within it
        View last = buttons.getChildAt(buttons.getChildCount() - 1);
        Rect seen = new Rect();
        Rect barSeen = new Rect();
        assertTrue(last.getGlobalVisibleRect(seen) && bar.getGlobalVisibleRect(barSeen));
        assertTrue(seen.width() == last.getWidth() && barSeen.contains(seen));
        // and the bar lies below the title bar, not over it
        Rect title = new Rect();
        assertTrue(land.requireView().findViewById(R.id.title_bar).getGlobalVisibleRect(title) && !Rect.intersects(title, barSeen));
    }
}
