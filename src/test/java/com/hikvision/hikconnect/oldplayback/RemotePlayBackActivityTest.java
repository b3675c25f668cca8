/*
 * One test follows an alarm message from its detail page into remote playback. It seeds a cloud
 * account with a device, adds a network-SDK device with a recording around the alarm time, and
 * stores the device's address and login under the same serial. It then opens the message detail
 * activity with the alarm as an extra, taps playback, and checks that the started intent carries
 * the alarm time. Finally it builds the playback activity from that intent and waits for the
 * status text to empty while the account holds a play token.
 */
package com.hikvision.hikconnect.oldplayback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.msg.detail.event.MessageDetailActivity;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.hikvision.hikconnect.sdk.util.DeviceInfoStorageManage;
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

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** An alarm message's clip: the message's playback button plays the camera's recording from the alarm on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RemotePlayBackActivityTest {
    private CloudServer cloud;
    private ActivityController<RemotePlayBackActivity> page;

    @After
    public void tearDown() {
        // Either field may still be null if the test failed before setting it. The activity is
        // paused, stopped and destroyed before the server closes.
        if (page != null) page.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    /**
     * Up to 200 rounds of 50 ms real sleep plus 50 ms of looper time, about 10 s, followed by a
     * final assert on the condition.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void theMessagesPlaybackButtonPlaysTheAlarmsClip() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // on Wi-Fi, with the player wired up to the account's server as the app's Application does
        LocalDeviceManagerTest.onWifi();
        CommonVariables.userId.set(ann.userId);
        // Serial P10000003 is shared by the cloud device, the message's serial and device name,
        // and the stored address and login, which ties them together.
        cloud.state.addDevice(ann, "P10000003", "ABCDEF", 1).name = "Door";
        DeviceManager.getDevice("P10000003").remote();
        // the camera recorded on its card around the alarm, a minute ago
        Calendar alarm = Calendar.getInstance();
        alarm.add(Calendar.MINUTE, -1);
        // With milliseconds at zero, the alarm formatted into message.time stands for the same
        // instant as alarm.getTimeInMillis().
        alarm.set(Calendar.MILLISECOND, 0);
        HCNetSDK.Device ipc = HCNetSDK.getInstance().addDevice("10.0.0.23", 8000, "DS-2CD2143G020260101AAWRP10000003", "admin", "secret12");
        ipc.analogChannels = 1;
        // The recording runs from 30 s before the alarm to 30 minutes after it on channel 1, so a
        // playback that starts at the alarm time lands inside it.
        ipc.addRecording(1, alarm.getTimeInMillis() - 30_000L, alarm.getTimeInMillis() + 30 * 60_000L, new byte[]{1, 2, 3});
        // the device's address and login, as the app keeps them once the user gave them
        DeviceInfoStorageManage.saveDeviceProperty("P10000003", "10.0.0.23");
        DeviceInfoStorageManage.saveDeviceType("P10000003", 8000);
        DeviceInfoStorageManage.saveLoginName("P10000003", "admin");
        DeviceInfoStorageManage.savePasswordEntry("P10000003", "secret12");

        // the message, opened from the message list while the main tab runs
        AlarmLogInfoEx message = new AlarmLogInfoEx();
        message.alarmId = "A1";
        message.deviceName = "P10000003";
        message.serialNum = "P10000003";
        message.channelNo = 1;
        // A local-time string to whole seconds. The test later expects this exact string as the
        // playback start-time extra.
        message.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(alarm.getTime());
        ActivityStack.getInstance().mainActivity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        Intent open = new Intent(CustomApplication.getInstance(), MessageDetailActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_FLAG", 3)
                .putExtra("com.hikvision.hikconnect.EXTRA_ALARM_INFO", message);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        // 300 ms of looper time lets the detail page finish its posted setup before the button's
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View playback = detail.findViewById(R.id.bt_msg_detail_play_back);
        assertEquals(View.VISIBLE, playback.getVisibility());
        playback.performClick();

        Intent clip = shadowOf(detail).getNextStartedActivity();
        assertNotNull(clip);
        assertEquals(RemotePlayBackActivity.class.getName(), clip.getComponent().getClassName());
        assertEquals(message.time, clip.getStringExtra(RemotePlayBackActivity.EXTRA_ALARM_START_TIME));
        // Kept in the field so tearDown can pause, stop and destroy it.
        page = Robolectric.buildActivity(RemotePlayBackActivity.class, clip).setup();
        TextView status = page.get().findViewById(R.id.remote_playback_status);
        // A non-empty token list shows the player asked the cloud for a stream. The empty status
        // shows the loading text was cleared.
        waitFor(() -> !ann.playTokens.isEmpty() && status.getText().length() == 0);
        // the clip recorded at the alarm is found on the camera and plays (the loading text is gone),
        // over a stream token the cloud handed to the account
        assertEquals("", status.getText().toString());
        assertFalse(ann.playTokens.isEmpty());
    }
}
