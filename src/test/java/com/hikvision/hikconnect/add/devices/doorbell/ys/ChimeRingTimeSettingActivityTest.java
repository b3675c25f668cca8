/*
 * Sets a doorbell's chime to electronic, slides its ring time to the far end, and checks the
 * values the cloud stub then holds. The test opens the no-chime guide with an electronic type and
 * a starting duration of 3, then moves on to the ring time page. There it drags the slider to its
 * right edge and saves, waiting until the page finishes before reading the stub's settings.
 */
package com.hikvision.hikconnect.add.devices.doorbell.ys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;
import cloudstub.DeviceSettingEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An electronic chime's ring time, slid to its longest and saved in the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ChimeRingTimeSettingActivityTest {
    /**
     * Started by the test and closed after it, so each run gets its own stub server.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theLongestRingTimeIsTenSeconds() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device doorbell = cloud.state.addDevice(ann, "Q77001133", "ABCDEF", 1);
        doorbell.model = "CS-DB1";
        DeviceManager.getDevice("Q77001133").remote();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChimeNoInstallActivity.class)
                .putExtra("key_device_id", "Q77001133").putExtra("key_chime_type", 2)
                .putExtra("key_chime_duration", 3).putExtra("key_page_from", 2);
        ChimeNoInstallActivity electronic = Robolectric.buildActivity(ChimeNoInstallActivity.class, intent).setup().get();
        electronic.findViewById(R.id.btn_next).performClick();
        ChimeRingTimeSettingActivity ring = Robolectric.buildActivity(ChimeRingTimeSettingActivity.class,
                shadowOf(electronic).getNextStartedActivity()).setup().get();
        View slider = ring.findViewById(R.id.move_control);
        // The slider is measured at 1080 pixels wide and laid out at that width, so the touch
        // positions below fall on known points.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        slider.layout(0, 0, 1080, slider.getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        // The finger goes down at x 540, the middle, and lifts at x 1080, the right edge; the
        // asserts below read this as the longest time, 10 seconds.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1080, 10, 0));
        ring.findViewById(R.id.btn_next).performClick();
        // Polls up to 300 times with 50 ms sleeps, about 15 seconds, idling the main looper each
        // time so the save's reply can be handled; it stops early once the page is finishing.
        for (int i = 0; i < 300 && !ring.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Both values are stored as strings: type "2" as passed to the guide, and duration "10"
        // instead of the starting 3.
        assertEquals("2", DeviceSettingEndpoints.settings(cloud.state, "Q77001133").get("chimeType"));
        assertEquals("10", DeviceSettingEndpoints.settings(cloud.state, "Q77001133").get("chimeDuration"));
    }
}
