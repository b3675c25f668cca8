/*
 * Drives MessageReceiverActivity with the intent a tapped push notification carries and checks
 * which screen it starts next. With no account signed in, it hands the push's id and ext on to
 * LoadingActivity and finishes. With an account signed in against a local CloudServer, a call from
 * a device the cloud does not list makes it bring MainTabActivity forward. That choice waits on
 * the cloud, so the second test polls the main looper until some activity has started.
 */
package com.hikvision.hikconnect.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.hikvision.hikconnect.login.LoadingActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A push notification tapped while no account is logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MessageReceiverActivityTest {

    @Test
    public void anAlarmTappedWhileLoggedOutOpensTheLauncherWithIt() {
        // Each tap intent carries the three extras a push notification holds: ext, message and id.
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent(app, MessageReceiverActivity.class)
                .putExtra("ext", "1,10002,2026-12-14 10:30:00,D10000001,1,")
                .putExtra("message", "Motion in Hall")
                .putExtra("id", "m1");
        // Only create() runs, so onCreate must have started the next screen by itself, because the
        // check below reads the started activity without idling the looper.
        ActivityController<MessageReceiverActivity> receiver = Robolectric.buildActivity(MessageReceiverActivity.class, tap).create();

        // getNextStartedActivity removes and returns the oldest recorded start, or null when there
        // is none, in which case the next line throws.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
        // The push's id comes through renamed as NOTIFICATION_ID, and its ext is passed on
        // unchanged as NOTIFICATION_EXT.
        assertEquals("m1", opened.getStringExtra("NOTIFICATION_ID"));
        assertEquals("1,10002,2026-12-14 10:30:00,D10000001,1,", opened.getStringExtra("NOTIFICATION_EXT"));
        assertTrue(receiver.get().isFinishing());
    }

    @Test
    public void aCallWhoseCallerCannotBeReadGoesBackToTheMainTabClearingTheScreensAboveIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // try-with-resources closes the server even when an assertion throws.
        try (CloudServer cloud = CloudServer.start()) {
            // With an account signed in, the receiver takes the signed-in path rather than the
            // loading screen.
            SignedInAccount.ann(cloud);
            // a door station's call from a device the cloud does not know: its call status can't be read
            Intent tap = new Intent(app, MessageReceiverActivity.class)
                    .putExtra("ext", "3,3,2026-12-14 10:30:00,D29999999,1,")
                    .putExtra("message", "Call")
                    .putExtra("id", "c1");
            // The controller is not kept, since only the intent the activity starts is checked.
            Robolectric.buildActivity(MessageReceiverActivity.class, tap).create();

            Intent opened = null;
            // The receiver starts nothing until its cloud lookup finishes, so this loop sleeps 50
            // ms and idles the main looper up to 300 times (about 15 s), stopping at the first
            // start; if none comes, opened stays null and the assertion below throws.
            for (int i = 0; i < 300 && opened == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                opened = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
            // Masking the flags with FLAG_ACTIVITY_CLEAR_TOP is nonzero only when that flag was
            // set.
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }
}
