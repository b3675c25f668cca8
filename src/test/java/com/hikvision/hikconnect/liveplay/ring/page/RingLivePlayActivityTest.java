/*
 * Drives the ring page under Robolectric against a local cloud server. Each test registers a door
 * device on a signed-in account in the server's state and starts the activity with the extras a
 * call notification would carry. It then watches two things: the device's request map, which the
 * server both answers from and records into, and the activity's finishing flag. One test finds the
 * refuse button by walking the view tree for a component tag, clicks it, and expects a reject call
 * signal. The other gives an empty callerInfo reply and expects the page to end itself with a
 * toast.
 */
package com.hikvision.hikconnect.liveplay.ring.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elvoro.iVMS.app.CustomApplication;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.device.doorbell.CallerInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The full-screen ring of a door station's call, opened from the call's notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RingLivePlayActivityTest {
    /**
     * Started in each test and closed in tearDown; it stays null if a test fails before starting
     * it, which the null check there allows.
     */
    private CloudServer cloud;
    private ActivityController<RingLivePlayActivity> ring;

    @After
    public void tearDown() {
        // The activity is run down through pause, stop and destroy before the server closes; each
        // step is guarded because a failing test may leave either field unset.
        if (ring != null) ring.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    @Test
    public void refusingTheCallTellsTheDoorStationAndCloses() throws Exception {
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("hikconnect-test").setApiKey("test").build());
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The returned Device carries the capability string and the isapi map that the server
        // replies from and in which it records the requests it receives.
        CloudState.Device door = cloud.state.addDevice(ann, "D20000001", "ABCDEF", 1);
        door.supportExt = "{\"145\":\"1\"}";
        // Caller device 7 of type 1 in this reply matches the CallerInfo extra built below.
        door.isapi.put("/ISAPI/VideoIntercom/callerInfo",
                "{\"CallerInfo\":{\"devNo\":7,\"devType\":1,\"status\":\"ring\"}}");
        DeviceManager.getDevice("D20000001").remote();

        // what the call's notification carries
        CallerInfo caller = new CallerInfo();
        caller.devNo = 7;
        caller.devType = 1;
        Intent open = new Intent(CustomApplication.getInstance(), RingLivePlayActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "D20000001")
                .putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)
                .putExtra("com.hikvision.hikconnect.EXTRA_CALLING_DEVICE_NO", 7)
                .putExtra("com.hikvision.hikconnect.EXTRA_CALLER_INFO", caller)
                .putExtra("NOTIFICATION_EXT", "3,3,2026-12-14 10:30:00,D20000001,1,");
        // Gives every media source a 3000 ms duration with no preparation delay; Robolectric's
        // ShadowMediaPlayer rejects data sources it has no MediaInfo for, so any tone the page
        // plays needs this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // setup() runs create, start, postCreate, resume and visible in that order.
        ring = Robolectric.buildActivity(RingLivePlayActivity.class, open).setup();
        // Runs the work the page posted while starting, so its ring components have added their
        // buttons before the tree is searched.
        shadowOf(Looper.getMainLooper()).idle();

        View refuse = button(ring.get().getWindow().getDecorView(), "RingRefuseComponent");
        assertNotNull(refuse);
        refuse.performClick();
        // The refusal reaches the door off the main thread, so the test waits for a recorded
        // callSignal request before checking its body.
        waitFor(() -> door.isapi.containsKey("/ISAPI/VideoIntercom/callSignal"));
        // The body doubles as the failure message, so a failed check shows what was actually sent.
        assertTrue(door.isapi.get("/ISAPI/VideoIntercom/callSignal"),
                door.isapi.get("/ISAPI/VideoIntercom/callSignal").contains("\"reject\""));
        waitFor(() -> ring.get().isFinishing());
    }

    @Test
    public void aDoorStationGivingNoCallerReplyEndsTheRing() throws Exception {
        // Creates the default FirebaseApp only when none is registered yet, because initializeApp
        // throws on a second default app in the same process.
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setProjectId("hikconnect-test").setApiKey("test").build());
        }
        cloud = CloudServer.start();
        CloudState.Device door = cloud.state.addDevice(SignedInAccount.ann(cloud), "D20000001", "ABCDEF", 1);
        door.supportExt = "{\"145\":\"1\"}";
        // An empty body is what the door returns for callerInfo in this no-reply case.
        door.isapi.put("/ISAPI/VideoIntercom/callerInfo", "");
        DeviceManager.getDevice("D20000001").remote();

        // Unlike the refusal test, no calling-device number or CallerInfo extra is given, so the
        // page has only the device, the channel and the notification text.
        Intent open = new Intent(CustomApplication.getInstance(), RingLivePlayActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "D20000001")
                .putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)
                .putExtra("NOTIFICATION_EXT", "3,3,2026-12-14 10:30:00,D20000001,1,");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ring = Robolectric.buildActivity(RingLivePlayActivity.class, open).setup();
        waitFor(() -> ring.get().isFinishing());
        // Compares the literal English text of the latest toast, so it relies on the
        // default-locale resources.
        assertEquals("The talk has ended", ShadowToast.getTextOfLatestToast());
    }

    /** The shown operation button a ring component put on the page. */
    private static View button(View view, String component) {
        // Searches depth-first and returns the first view, in child order, whose tag_key_path tag
        // equals the component name and which is itself VISIBLE. The visibility of its ancestors
        // is not checked, and the method returns null when nothing matches.
        if (component.equals(view.getTag(R.id.tag_key_path)) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), component);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Checks the condition before each round. A round sleeps 50 ms of real time, so threads
        // serving the cloud can answer, and then advances the main looper by 50 ms so posted
        // callbacks run. The 200 rounds give about 10 s of each before the final idle and assert.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
