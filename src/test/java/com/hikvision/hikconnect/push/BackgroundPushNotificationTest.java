/*
 * Delivers a temperature-alarm push directly to FcmPushService while no activity is open, and
 * checks the system notification it leads to. The cloud stub holds the signed-in account, a device
 * and the record "t1" that the push's ext names. The device is fetched with remote() and Hik push
 * is turned on before the message is sent. The test then polls the main looper until something is
 * posted, requires exactly one notification, and checks its text and the activity that its content
 * intent targets.
 */
package com.hikvision.hikconnect.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.impl.WorkManagerInitializer;

import com.google.firebase.messaging.RemoteMessage;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.push.fcm.FcmPushService;
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager;
import com.hikvision.hikconnect.thermometry.message.ThermometryMessageListActivity;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A temperature alarm pushed while the app is in the background: the notification, which opens the records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class BackgroundPushNotificationTest {
    /**
     * The stub is started inside the test and closed after it in tearDown.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aTemperatureAlarmInTheBackgroundShowsANotificationThatOpensTheRecords() throws Exception {
        cloud = CloudServer.start();
        // Robolectric creates manifest content providers only when asked, so the WorkManager
        // initializer is set up by hand before anything schedules work.
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.hikvision.hikconnect.workmanager-init");
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device gate = cloud.state.addDevice(ann, "D40000001", "ABCDEF", 1);
        gate.temperatureRecords.add(new CloudState.TemperatureRecord("t1", 1, System.currentTimeMillis(), "38.2"));
        DeviceManager.getDevice("D40000001").remote();
        HcPushManager.applyHikPushState(true);
        Application app = RuntimeEnvironment.getApplication();

        // no app screen open; the push (as the cloud sends a temperature alarm) names no sound
        Robolectric.buildService(FcmPushService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .addData("id", "m9")
                        .addData("ext", "{\"id\":\"t1\",\"pushStatus\":12}")
                        .addData("message", "Temperature alarm")
                        .build());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Each round sleeps 50 ms and advances the looper by 50 ms, for up to 200 rounds. The loop
        // stops at the first posted notification, and the next check requires there to be exactly
        // one.
        for (int i = 0; i < 200 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.test_temperature_expect_alarm), shadowOf(shown.get(0)).getContentText().toString());
        // The PendingIntent is never sent; only the intent it was saved with is read, and only its
        // target class is compared.
        Intent tapped = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(ThermometryMessageListActivity.class.getName(), tapped.getComponent().getClassName());
    }
}
