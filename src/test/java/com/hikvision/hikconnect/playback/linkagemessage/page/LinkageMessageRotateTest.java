/*
 * Turns the linked-recordings page to landscape after its orientation request has been set to
 * follow the sensor. It then checks that the request was not put back to portrait and that
 * root_layout still holds the same fragment instance. The server and the page are local variables,
 * released in a finally block so a failed assertion still closes them.
 */
package com.hikvision.hikconnect.playback.linkagemessage.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;
import com.hikvision.hikconnect.sdk.arouter.PlaybackService;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The linked recordings of a message, the phone turned sideways, show the alarm's recording in landscape. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LinkageMessageRotateTest {

    @Test
    public void turnedSidewaysThePageStaysWithItsRecordings() throws Exception {
        CloudServer cloud = CloudServer.start();
        // The camera is registered on the signed-in account before DeviceManager loads it, so the
        // page can find the linked device.
        cloud.state.addDevice(SignedInAccount.ann(cloud), "P10000005", "ABCDEF", 1);
        DeviceManager.getDevice("P10000005").remote();
        AlarmLogInfo message = new AlarmLogInfo();
        AlarmLogInfoEx linked = new AlarmLogInfoEx();
        linked.deviceName = "P10000005";
        linked.channelNo = 1;
        // A fixed time is enough; this test checks orientation and fragment identity, not
        // playback.
        linked.time = "2026-12-16 08:00:00";
        message.subItems = new ArrayList<>();
        message.subItems.add(linked);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(PlaybackService.class).shareAlarmLog(detail, message);
        ActivityController<LinkageMessagePlaybackActivity> page = Robolectric.buildActivity(LinkageMessagePlaybackActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible();
        try {
            // Held so it can be compared by identity after the rotation.
            Object fragment = page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout);
            // held upright, the page's orientation listener hands the screen to the sensor
            page.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            // Copies the current configuration and swaps its width and height in dp, as turning
            // the phone does; for example, 320×640 dp becomes 640×320.
            Configuration landscape = new Configuration(page.get().getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            int w = landscape.screenWidthDp;
            landscape.screenWidthDp = landscape.screenHeightDp;
            landscape.screenHeightDp = w;
            // Robolectric applies the change to the running page, and the idle that follows runs
            // the work the page posts in response.
            page.configurationChange(landscape);
            shadowOf(Looper.getMainLooper()).idle();

            // the page follows the phone instead of being forced back to portrait
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, page.get().getRequestedOrientation());
            // The same fragment object shows the page kept its state instead of being rebuilt.
            assertSame(fragment, page.get().getSupportFragmentManager().findFragmentById(R.id.root_layout));
        } finally {
            // The page is run down its lifecycle before the server closes.
            page.pause().stop().destroy();
            cloud.close();
        }
    }
}
