/*
 * Checks that an alarm pushed through FCM while the app is in the background posts a notification
 * that opens the alarm's details. setUp starts a local cloud, creates WorkManager's provider,
 * signs in, turns push on and idles the main looper; tearDown closes the cloud. The test calls the
 * service's onMessageReceived directly, idles so the notification is posted, then reads it from
 * the NotificationManager shadow down to the intent its PendingIntent wraps.
 */
package com.hikvision.hikconnect.push.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.impl.WorkManagerInitializer;

import com.google.firebase.messaging.RemoteMessage;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.msg.detail.event.MessageDetailActivity;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager;

import cloudstub.CloudServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An alarm pushed through Firebase while the app is in the background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FcmPushServiceTest {
    /**
     * A new server for each test, started in setUp and closed in tearDown.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // a phone creates the manifest's WorkManager initializer as the process starts; Robolectric
        // creates content providers only when something asks for them
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.hikvision.hikconnect.workmanager-init");
        SignedInAccount.ann(cloud);
        // the user's push switch (Settings) is on
        HcPushManager.applyHikPushState(true);
        // Idling first means work queued by switching push on cannot mix with the notification the
        // test expects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aReceivedAlarmShowsANotificationThatOpensIt() {
        // create() runs only onCreate, enough for onMessageReceived to be called on it as FCM
        // would.
        FcmPushService service = Robolectric.buildService(FcmPushService.class).create().get();
        // The push's id is expected back as alarmId, and the fourth comma-separated ext field, the
        // device serial, as deviceName.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("id", "m1")
                .addData("ext", "1,10002,2026-12-14 10:30:00,D10000001,1,")
                .addData("message", "Motion in Hall")
                .addData("sound", "alarm")
                .build());
        // Idling runs what the service posted to the main looper, so its notification is recorded
        // before being read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Exactly one notification, so a second one posted for the same push would fail the test.
        assertEquals(1, shown.size());
        assertEquals("Motion in Hall", shadowOf(shown.get(0)).getContentText().toString());
        // Android 12 refuses an app targeting 31+ a PendingIntent without a mutability flag
        assertTrue(shadowOf(shown.get(0).contentIntent).isImmutable());
        // getSavedIntent returns the intent the content PendingIntent wraps, which is the intent a
        // tap would start.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
        // The alarm arrives as a Parcelable under this extra key, and its fields are compared with
        // the push that was sent.
        AlarmLogInfoEx alarm = open.getParcelableExtra("com.hikvision.hikconnect.EXTRA_ALARM_INFO");
        assertEquals("m1", alarm.alarmId);
        assertEquals("D10000001", alarm.deviceName);
    }
}
