/*
 * Opens MainPlaybackActivity for a cloud camera with a start time and waits until its time-bar
 * fragment has selected a source. It then delivers a landscape configuration and checks that the
 * window gained FLAG_FULLSCREEN while the same fragment stays at root_layout. The server and the
 * page are local variables, released in a finally block.
 */
package com.hikvision.hikconnect.playback.main;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.WindowManager;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** The playback page turned to landscape (it follows the sensor once the calendar closes) goes full screen, still playing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MainPlaybackRotateTest {

    @Test
    public void turnedToLandscapeThePlaybackGoesFullScreen() throws Exception {
        CloudServer cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // Wi-Fi and the user id are in place before the device is added and loaded.
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, "P10000003", "ABCDEF", 1);
        // The device's capability JSON is set before DeviceManager loads the device below.
        device.supportExt = "{\"11\":1,\"12\":1}";
        DeviceManager.getDevice("P10000003").remote();
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(new SimpleDeviceCameraPair("P10000003", 1));
        Intent intent = new Intent(CustomApplication.getInstance(), MainPlaybackActivity.class)
                .putParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras)
                .putExtra("com.hikvision.hikconnect.EXTRA_START_TIME", Calendar.getInstance().getTimeInMillis());
        ActivityController<MainPlaybackActivity> page = Robolectric.buildActivity(MainPlaybackActivity.class, intent).setup();
        try {
            TimeBarPlaybackFragment timeBar = (TimeBarPlaybackFragment) page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
            // Waits up to 300 passes of 50 ms, about 15 s, until the adapter has a selected
            // source, so the rotation reaches a page that already has its window.
            for (int i = 0; i < 300 && timeBar.getPlayAdapter().getSelectedSource() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }

            // Width and height in dp are swapped along with the orientation, matching what a real
            // turn reports.
            Configuration landscape = new Configuration(page.get().getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            int w = landscape.screenWidthDp;
            landscape.screenWidthDp = landscape.screenHeightDp;
            landscape.screenHeightDp = w;
            page.configurationChange(landscape);
            shadowOf(Looper.getMainLooper()).idle();

            // Only the FLAG_FULLSCREEN bit of the window flags is tested; other bits do not affect
            // the check.
            assertTrue((page.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            // Identity shows the time bar survived the change rather than being rebuilt.
            assertSame(timeBar, page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout));
        } finally {
            // Runs even if an assertion fails, so the page and the server are released.
            page.pause().stop().destroy();
            cloud.close();
        }
    }
}
