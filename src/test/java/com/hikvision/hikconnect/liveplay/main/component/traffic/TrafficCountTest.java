/*
 * Opens the main live-view page on one LAN camera, waits until a window plays, then checks that
 * the stream's traffic reaches both the stored totals and the counter shown under the player.
 * storedToday reads the daily totals from the "system_config" preferences, and the counter's text
 * is matched against its "rate k/s amount MB " format. waitFor moves the paused main looper on
 * while sleeping in real time, so timed updates run and the background playing gets real time too.
 */
package com.hikvision.hikconnect.liveplay.main.component.traffic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** The live-view page counts the traffic of the stream it plays, shows it and stores it for the data statistics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TrafficCountTest {

    /**
     * Controller of the open page; the teardown takes it through pause, stop and destroy if it was
     * built.
     */
    private ActivityController<MainLivePlayActivity> page;

    @After
    public void leave() {
        if (page != null) page.pause().stop().destroy();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms real sleep and 100 ms of looper time: at most about 10 s real
        // and 20 s of looper clock.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static long storedToday() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("system_config", Context.MODE_PRIVATE);
        // Sum of the Wi-Fi and mobile totals, each read as 0 when absent, so it rises above 0 once
        // either one has stored bytes, whichever network is in use.
        return prefs.getLong("wifi_today_traffic", 0) + prefs.getLong("mobile_today_traffic", 0);
    }

    @Test
    public void thePlayedStreamIsCountedOnScreenAndStored() throws Exception {
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording("10.0.0.52",
                "DS-2CD2043G0120260101AAWR000000052", Calendar.getInstance());
        LocalDevice lan = LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId());
        // The device must pass the device list's validity check before the page can play it.
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(lan));
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        MainLivePlayActivity activity = page.get();
        // it plays (150 ms after the page resumes) before the clock moves on: the counter's page stops counting when it
        // hides itself, 3 s after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup windows = ((MainLivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout)).getLivePlayLayout();
        // Scans the play layout for a window whose controller reports PLAYING; a window without a
        // controller yet is skipped.
        OnScreen.waitFor(() -> {
            for (int i = 0; i < windows.getChildCount(); i++) {
                View window = windows.getChildAt(i);
                if (window instanceof LivePlayView && ((LivePlayView) window).getPlayController() != null
                        && ((LivePlayView) window).getPlayController().getStatus() == PlayStatus.PLAYING) return true;
            }
            return false;
        });

        // the camera's stream flows: the counter under the player shows it, and the phone's counters keep it
        waitFor(() -> storedToday() > 0);
        // The counter view is looked up on the activity; assertNotNull fails the test if the
        // layout has none.
        TextView counter = activity.findViewById(R.id.traffic_text);
        assertNotNull(counter);
        // The wait lasts while the text still contains " 0.00 MB", so the format check below meets
        // a counted amount.
        waitFor(() -> !counter.getText().toString().contains(" 0.00 MB"));
        // The text must be two two-decimal numbers with their units and a trailing space, such as
        // "85.20 k/s 1.05 MB "; it is also the failure message, so a mismatch prints the text.
        assertTrue(counter.getText().toString(), counter.getText().toString().matches("\\d+\\.\\d\\d k/s \\d+\\.\\d\\d MB "));
    }
}
