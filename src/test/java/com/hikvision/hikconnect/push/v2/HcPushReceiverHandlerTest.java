/*
 * Covers door-station call pushes delivered through FCM, which post a notification whose
 * full-screen intent opens RingLivePlayActivity. Each test sets up Firebase and WorkManager when
 * missing, starts a local cloud, signs in, turns push on and adds a door station whose ISAPI
 * callerInfo answer rings. It then hands pushes to FcmPushService and waits through waitFor,
 * because the notification comes only after a background cloud request. The first test also opens
 * the ring page; the other two check the channel used when the push names none, and a call
 * arriving after a device message with an empty mode. tearDown closes whichever of the ring page
 * and the cloud were set up.
 */
package com.hikvision.hikconnect.push.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import androidx.work.impl.WorkManagerInitializer;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayActivity;
import com.hikvision.hikconnect.liveplay.ring.page.RingLivePlayFragment;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.push.fcm.FcmPushService;
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager;
import com.hikvision.hikconnect.sdk.pre.model.device.doorbell.CallerInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A door station's call pushed while the app is in the background rings on a full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HcPushReceiverHandlerTest {
    /**
     * Set in each test rather than in a setUp, and closed in tearDown.
     */
    private CloudServer cloud;
    /**
     * Kept as a field so tearDown can pause, stop and destroy the ring page even when an assertion
     * throws; only the first test sets it.
     */
    private ActivityController<RingLivePlayActivity> ring;

    @After
    public void tearDown() {
        // Both checks matter: only the first test opens a ring page, and cloud stays null if a
        // test throws before starting it.
        if (ring != null) ring.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    @Test
    public void aDoorStationsCallRingsOnAFullScreen() throws Exception {
        // the Firebase project a phone's build gets from its google-services config
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("hikconnect-test").setApiKey("test").build());
        // The cloud starts once the Firebase app exists, so the FCM service built below can be
        // created.
        cloud = CloudServer.start();
        // Done here by hand, as the other push tests do in setUp, because Robolectric creates the
        // manifest's providers only on request.
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.hikvision.hikconnect.workmanager-init");
        CloudState.Account ann = SignedInAccount.ann(cloud);
        HcPushManager.applyHikPushState(true);
        // a door station that answers ISAPI through the cloud, with a caller ringing at it
        CloudState.Device door = cloud.state.addDevice(ann, "D20000001", "ABCDEF", 1);
        door.supportExt = "{\"145\":\"1\"}";
        // The caller answer is traced through the test: devNo 7 must come back as
        // EXTRA_CALLING_DEVICE_NO, floorNo 3 as the page's caller floor, and status ring keeps the
        // page open.
        door.isapi.put("/ISAPI/VideoIntercom/callerInfo",
                "{\"CallerInfo\":{\"buildingNo\":2,\"floorNo\":3,\"unitNo\":1,\"devNo\":7,\"devType\":1,\"status\":\"ring\"}}");
        DeviceManager.getDevice("D20000001").remote();
        // the app closed: the system lists no task of its own

        Robolectric.buildService(FcmPushService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .addData("id", "c1")
                        .addData("ext", "3,3,2026-12-14 10:30:00,D20000001,1,")
                        .addData("message", "Call")
                        .build());
        // The notification is posted only after the caller info arrives from the cloud off the
        // main thread, so waitFor polls instead of a single idle.
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // A full-screen intent means the notification launches the ring page directly instead of
        // waiting for a tap.
        assertNotNull(shown.get(0).fullScreenIntent);
        // Android 10+ drops the full-screen intent of an app that does not request USE_FULL_SCREEN_INTENT
        assertTrue(java.util.Arrays.asList(RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS)
                .requestedPermissions).contains("android.permission.USE_FULL_SCREEN_INTENT"));
        // getSavedIntent gives the intent the full-screen PendingIntent wraps, which also builds
        // the ring page below.
        Intent open = shadowOf(shown.get(0).fullScreenIntent).getSavedIntent();
        assertEquals(RingLivePlayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("D20000001", open.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"));
        assertEquals(7, open.getIntExtra("com.hikvision.hikconnect.EXTRA_CALLING_DEVICE_NO", 0));

        // the ring page: the caller still rings, so it stays up with the call and takes its notification away
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // setup() takes the page through create, start and resume, as a full-screen launch would.
        ring = Robolectric.buildActivity(RingLivePlayActivity.class, open).setup();
        // The page cancels the call's notification once it shows the call, so this waits until the
        // list is empty.
        waitFor(() -> shadowOf(notifications).getAllNotifications().isEmpty());
        // The ring fragment is assumed to be the activity's first fragment.
        RingLivePlayFragment page = (RingLivePlayFragment) ring.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(3, page.getCallerInfo().floorNo);
        // The expected state is the value held by the Kotlin companion object of
        // RingLivePlayFragment.
        assertEquals(RingLivePlayFragment.Companion.getCallingState(), page.getCallState());
        assertFalse(ring.get().isFinishing());
        assertTrue(shadowOf(ring.get().getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void theRingPageOfACallWithoutAChannelShowsTheFirstCamera() throws Exception {
        // runs after the test above in one JVM, whose Firebase app and WorkManager stay set up
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) FirebaseApp.initializeApp(
                RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("hikconnect-test").setApiKey("test").build());
        // WorkManagerImpl.getInstance is null until WorkManager has been initialized, so the
        // provider is set up only when the first test did not run first.
        if (androidx.work.impl.WorkManagerImpl.getInstance() == null)
            Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.hikvision.hikconnect.workmanager-init");
        // Each test adds its own door-station serial (ending 1, 2 or 3), so the three calls do not
        // share a device.
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        HcPushManager.applyHikPushState(true);
        CloudState.Device door = cloud.state.addDevice(ann, "D20000002", "ABCDEF", 1);
        door.supportExt = "{\"145\":\"1\"}";
        door.isapi.put("/ISAPI/VideoIntercom/callerInfo",
                "{\"CallerInfo\":{\"buildingNo\":2,\"floorNo\":3,\"unitNo\":1,\"devNo\":7,\"devType\":1,\"status\":\"ring\"}}");
        DeviceManager.getDevice("D20000002").remote();

        // the push names no channel (0): the ring page opens on the door station's first camera
        Robolectric.buildService(FcmPushService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("sender@fcm.googleapis.com")
                        .addData("id", "c2")
                        .addData("ext", "3,3,2026-12-14 10:30:00,D20000002,0,")
                        .addData("message", "Call")
                        .build());
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Waits for the notification posted once the caller info comes back from the cloud.
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).fullScreenIntent).getSavedIntent();
        // The ext's fifth field is 0 here, and the test expects channel 1; the default of -1 makes
        // a missing extra fail.
        assertEquals(1, open.getIntExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", -1));
    }

    @Test
    public void theDoorStationsCallRingsAfterADeviceMessageWithAnEmptyMode() throws Exception {
        // runs after the first test above in one JVM, whose Firebase app and WorkManager stay set up
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) FirebaseApp.initializeApp(
                RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("hikconnect-test").setApiKey("test").build());
        if (androidx.work.impl.WorkManagerImpl.getInstance() == null)
            Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.hikvision.hikconnect.workmanager-init");
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        HcPushManager.applyHikPushState(true);
        CloudState.Device door = cloud.state.addDevice(ann, "D20000003", "ABCDEF", 1);
        door.supportExt = "{\"145\":\"1\"}";
        door.isapi.put("/ISAPI/VideoIntercom/callerInfo",
                "{\"CallerInfo\":{\"buildingNo\":2,\"floorNo\":3,\"unitNo\":1,\"devNo\":7,\"devType\":1,\"status\":\"ring\"}}");
        DeviceManager.getDevice("D20000003").remote();

        // One service instance receives both pushes, one after the other.
        FcmPushService service = Robolectric.buildService(FcmPushService.class).create().get();
        // a device message whose mode field is empty comes first
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("id", "d3")
                .addData("ext", "3,,2026-12-14 10:29:00,D20000003,1,")
                .addData("message", "Mode")
                .build());
        // The call for the same device comes right after the device message whose second ext field
        // is empty.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("id", "c3")
                .addData("ext", "3,3,2026-12-14 10:30:00,D20000003,1,")
                .addData("message", "Call")
                .build());
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

        // The first notification must still be the call, opening the ring page for this device.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).fullScreenIntent).getSavedIntent();
        assertEquals(RingLivePlayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("D20000003", open.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"));
    }

    /**
     * Polls up to 200 times, each round sleeping 50 ms of real time so background threads such as
     * cloud requests can progress, then advancing the main looper 50 ms so delayed main-thread
     * tasks run (about 10 s in all). A final idle runs what is left, and the assertion fails with
     * "timed out" if the condition is still false.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
