/*
 * Checks the foreground path of a temperature-alarm push. setUp prepares the cloud stub, a device
 * named Gate with the record "t1", the device fetched with remote(), and push turned on. The test
 * opens a screen and reports it to ActivityManager as the top of the task; FcmPushService then
 * receives the push and starts CustomNotifyActivity. The test polls for that intent, builds the
 * banner from it, checks its two text lines and clicks it. All started intents are then drained to
 * look for the records screen, and the banner must be finishing.
 */
package com.hikvision.hikconnect.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A temperature alarm pushed while the app is open: the in-app banner, which opens the records. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CustomNotifyActivityTest {
    /**
     * A new stub is started in setUp for each test and closed in tearDown.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // a phone creates the manifest's WorkManager initializer as the process starts; Robolectric
        // creates content providers only when something asks for them
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.hikvision.hikconnect.workmanager-init");
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device gate = cloud.state.addDevice(ann, "D40000001", "ABCDEF", 1);
        // The name is set because the banner's bottom line is compared against "Gate(Camera 1)".
        gate.name = "Gate";
        gate.temperatureRecords.add(new CloudState.TemperatureRecord("t1", 1, System.currentTimeMillis(), "38.2"));
        DeviceManager.getDevice("D40000001").remote();
        HcPushManager.applyHikPushState(true);
        // Idling runs the work posted during setup before the test opens any screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aTemperatureAlarmInTheForegroundShowsTheBannerThatOpensTheRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an app screen is open
        ActivityController<AppCompatActivity> open = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // which the system lists as the top of the app's task
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = open.get().getComponentName();
        // Only the task list is faked; the screen itself stays created and resumed until it is
        // destroyed at the end.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        FcmPushService service = Robolectric.buildService(FcmPushService.class).create().get();
        // 12: a temperature alarm; the push names the record
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("id", "m9")
                .addData("ext", "{\"id\":\"t1\",\"pushStatus\":12}")
                .addData("message", "Temperature alarm")
                .build());

        Intent banner = null;
        // getNextStartedActivity removes the intent it returns, so each round sees only newly
        // started activities. The wait is at most 200 rounds of 50 ms.
        for (int i = 0; i < 200 && banner == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            banner = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CustomNotifyActivity.class.getName(), banner.getComponent().getClassName());
        CustomNotifyActivity shown = Robolectric.buildActivity(CustomNotifyActivity.class, banner).setup().get();
        assertEquals(app.getString(R.string.test_temperature_alarm),
                ((TextView) shown.findViewById(R.id.tv_custom_notify_top)).getText().toString());
        // The bottom line is the resource prefix followed directly by the device name and the
        // camera label, with no separator in between.
        assertEquals(app.getString(R.string.message_come_from_tip) + "Gate(Camera 1)",
                ((TextView) shown.findViewById(R.id.tv_custom_notify_bottom)).getText().toString());

        shown.findViewById(R.id.ll_custom_notify).performClick();
        // (the base screen also asked for the notification permission as it opened)
        List<String> opened = new ArrayList<>();
        // Drains every started intent. Intents without a component, such as the permission
        // request, are recorded by their action, so the list can be printed if the records screen
        // is missing from it.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        assertTrue(opened.toString(), opened.contains(ThermometryMessageListActivity.class.getName()));
        // Tapping the banner also finishes it.
        assertTrue(shown.isFinishing());
        // The open screen is destroyed so that it does not outlive the test.
        open.destroy();
    }
}
