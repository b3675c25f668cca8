/*
 * Checks the talk-type choice for a camera behind an NVR on the live-view page under Robolectric.
 * A first LAN camera is set up and logged in, then an NVR with a single IP channel is added to
 * HCNetSDK and stored as a LocalDevice at the same address. The page is opened on the NVR's first
 * digital channel, and the test waits for the talk button. Tapping it must show a choice dialog
 * whose three rows read NVR, Camera and Cancel, and picking NVR must open one talk with the NVR
 * device.
 */
package com.hikvision.hikconnect.liveplay.base.component.intercom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.netsdk.HCNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** Talk on an NVR's IP camera from the live-view page: the talk button asks NVR or camera first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TalkTypeDialogTest {

    /**
     * Advances the main looper's clock by millis and runs what is due; every wait pairs it with a
     * real sleep.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theTalkTypeChoiceNamesItsRowsAndTheNvrRowStartsTheTalk() throws Exception {
        // the LAN set-up as the app does it (a first camera, logged in), then an NVR with one IP camera and talk channels
        SimpleDeviceCameraPair first = TimeBarPlaybackFragmentTest.lanCameraWithRecording("10.0.0.44",
                "DS-2CD2043G0120260101AAWR000000044", Calendar.getInstance());
        // This camera only provides the logged-in LAN set-up; the page never plays it.
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(LocalDeviceManager.getInstance().getDevice(first.getDeviceDbId())));
        HCNetSDK.Device nvr = HCNetSDK.getInstance().addDevice("10.0.0.45", 8000, "DS-7604NI0120260101AAWR000000045", "admin", "secret12");
        // No analog channels and one IP channel leave the NVR with a single digital channel, the
        // camera played below.
        nvr.analogChannels = 0;
        nvr.ipChannels = 1;
        nvr.startDTalkChannel = 33;
        // The stored device has the SDK device's address, so validating it logs in to nvr.
        LocalDevice lan = LocalDeviceManagerTest.device("Store", "10.0.0.45", 0);
        assertTrue(LocalDeviceManager.getInstance().addDevice(lan));
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(lan));
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        // startDChannel is the NVR's first digital channel, which with ipChannels 1 is its only IP
        // camera.
        cameras.add(new SimpleDeviceCameraPair(lan.getId(), nvr.startDChannel, 0));
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras);
        MainLivePlayActivity activity = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup().get();
        View talk = activity.findViewById(R.id.main_live_intercom_operation_id);
        // Up to 300 rounds of 50 ms sleep and 50 ms of looper time; the click below goes ahead
        // even if the button is still disabled.
        for (int i = 0; i < 300 && !talk.isEnabled(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        shadowOf(CustomApplication.getInstance()).grantPermissions("android.permission.RECORD_AUDIO");
        talk.performClick();

        // Read right after the tap, with no idling, so the latest dialog is the choice the tap
        // showed.
        Dialog choice = ShadowDialog.getLatestDialog();
        assertEquals("NVR", ((TextView) choice.findViewById(R.id.voicetalk_nvr_layout)).getText().toString());
        assertEquals("Camera", ((TextView) choice.findViewById(R.id.voicetalk_ipc_layout)).getText().toString());
        assertEquals("Cancel", ((TextView) choice.findViewById(R.id.voicetalk_cancel_btn)).getText().toString());
        choice.findViewById(R.id.voicetalk_nvr_layout).performClick();
        // Waits for a talk with nvr itself, so a talk opened with the camera instead would leave
        // this at 0.
        for (int i = 0; i < 300 && HCNetSDK.getInstance().voiceTalksWith(nvr) == 0; i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals(1, HCNetSDK.getInstance().voiceTalksWith(nvr));
    }
}
