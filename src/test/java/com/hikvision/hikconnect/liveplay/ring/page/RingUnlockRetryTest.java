/*
 * Checks that the unlock on the ring page keeps its call context on a retry. The door is set up
 * with a remote-control password that the app never supplies, so the first unlock is refused and
 * an alert dialog appears. The test then removes the password, presses the dialog's positive
 * button, and expects the door-open request that is finally recorded to carry the calling control
 * type. The view search and waitFor helpers match those of the other ring test: a tag-based
 * depth-first search, and real sleeps interleaved with advancing the main looper.
 */
package com.hikvision.hikconnect.liveplay.ring.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The ring page's unlock: a retry after a refused unlock opens the calling station's door as the first try did. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RingUnlockRetryTest {
    /**
     * Path under which the server records a door-open request; it is absent from the map until an
     * unlock succeeds.
     */
    private static final String DOOR = "/ISAPI/AccessControl/RemoteControl/door/1";
    /**
     * Path holding the door's remote-control password; while an entry is present, unlock requests
     * are refused.
     */
    private static final String DOOR_PASSWORD = "/ISAPI/AccessControl/remoteControlPWCfg/door/1";
    private CloudServer cloud;
    private ActivityController<RingLivePlayActivity> ring;

    @After
    public void tearDown() {
        // The activity is torn down before the server is closed; both are guarded for tests that
        // stop early.
        if (ring != null) ring.pause().stop().destroy();
        if (cloud != null) cloud.close();
    }

    @Test
    public void theRetryOfARefusedUnlockIsSentAsTheCallsUnlock() throws Exception {
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("hikconnect-test").setApiKey("test").build());
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device door = cloud.state.addDevice(ann, "D20000002", "ABCDEF", 1);
        door.supportExt = "{\"145\":\"1\"}";
        // the door keeps a remote-control password the app does not send: the first unlock is refused
        door.isapi.put(DOOR_PASSWORD, "{\"RemoteControlPWCfg\":{\"password\":\"654321\"}}");
        // Fetched before the page is built, in the same order the other ring tests use.
        DeviceManager.getDevice("D20000002").remote();

        CallerInfo caller = new CallerInfo();
        caller.devNo = 7;
        caller.devType = 1;
        // No notification text is given here; the calling-device number and CallerInfo mark the
        // page as an incoming call's ring.
        Intent open = new Intent(CustomApplication.getInstance(), RingLivePlayActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "D20000002")
                .putExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)
                .putExtra("com.hikvision.hikconnect.EXTRA_CALLING_DEVICE_NO", 7)
                .putExtra("com.hikvision.hikconnect.EXTRA_CALLER_INFO", caller);
        // ShadowMediaPlayer needs media info for any source the page plays; every source gets 3000
        // ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ring = Robolectric.buildActivity(RingLivePlayActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();

        // RingLockComponent is the tag on the unlock button that the ring component places on the
        // page.
        View unlock = button(ring.get().getWindow().getDecorView(), "RingLockComponent");
        assertNotNull(unlock);
        unlock.performClick();
        // A one-element array, because the lambda cannot assign a local but must hand the dialog
        // it saw back to the test.
        AlertDialog[] failed = new AlertDialog[1];
        // Waits until the most recent alert dialog exists and is showing; that dialog is the
        // refusal the retry button belongs to.
        waitFor(() -> (failed[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && failed[0].isShowing());
        // The refused first try must leave no door-open record, or the later check could pass on
        // the first request instead of the retry.
        assertTrue(!door.isapi.containsKey(DOOR));

        // the password is taken off and the user retries
        door.isapi.remove(DOOR_PASSWORD);
        // The positive button starts the retry; the password entry was removed just before, so
        // this attempt can succeed.
        failed[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> door.isapi.containsKey(DOOR));
        // the retry is the call's unlock, as the first try was
        assertTrue(door.isapi.get(DOOR), door.isapi.get(DOOR).contains("<controlType>calling</controlType>"));
    }

    /** The shown operation button a ring component put on the page. */
    private static View button(View view, String component) {
        // Returns the first VISIBLE view in depth-first child order whose tag_key_path tag equals
        // the component name; ancestors' visibility is ignored, and the result is null when
        // nothing matches.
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
        // Up to 200 rounds, each made of a 50 ms real sleep and 50 ms of main-looper time, with
        // the condition checked before every round; after a final idle, it fails with "timed out"
        // if the condition still does not hold.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
