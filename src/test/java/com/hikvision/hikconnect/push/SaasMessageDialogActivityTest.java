/*
 * Checks that a site's service message pushed through FCM while an app screen is open starts
 * SaasMessageDialogActivity. That activity shows an alert whose positive button opens
 * ServiceMessageTabActivity. setUp starts a local cloud, creates WorkManager's provider, signs in,
 * turns push on and idles the main looper; tearDown closes the cloud. The test passes the
 * RemoteMessage to the service by hand, builds the recorded dialog activity, clicks the button,
 * then drains every recorded start to find the service message page.
 */
package com.hikvision.hikconnect.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.impl.WorkManagerInitializer;

import com.google.firebase.messaging.RemoteMessage;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.msg.page.service.ServiceMessageTabActivity;
import com.hikvision.hikconnect.push.fcm.FcmPushService;
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager;

import cloudstub.CloudServer;

import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;

/** A site's service message pushed while the app is open: a dialog that leads to the service messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SaasMessageDialogActivityTest {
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
        HcPushManager.applyHikPushState(true);
        // Idling runs whatever turning push on posted to the main looper, so none of it is left
        // over when the test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aPushedSiteRequestInTheForegroundShowsTheDialogThatOpensServiceMessages() {
        Application app = RuntimeEnvironment.getApplication();
        // an app screen is open
        ActivityController<AppCompatActivity> open = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The service is only created, and onMessageReceived is called on it as FCM would; this
        // ext is a JSON object, unlike the comma-separated ext of alarm and call pushes.
        FcmPushService service = Robolectric.buildService(FcmPushService.class).create().get();
        // 2: a site asks to be trusted
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("id", "m7")
                .addData("ext", "{\"id\":\"7\",\"pushStatus\":2,\"companyName\":\"Acme Security\"}")
                .addData("message", "New request")
                .build());
        // Idling lets anything the service posted to the main looper run, so the dialog activity's
        // start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent dialogPage = shadowOf(app).getNextStartedActivity();
        assertEquals(SaasMessageDialogActivity.class.getName(), dialogPage.getComponent().getClassName());
        // Robolectric only records the start; building the activity from that intent runs it, and
        // that is what shows the dialog.
        SaasMessageDialogActivity dialogHost = Robolectric.buildActivity(SaasMessageDialogActivity.class, dialogPage).setup().get();
        // getLatestDialog returns the dialog shown most recently, which is the host's alert here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        String asked = app.getString(com.hikvision.hikconnect.R.string.new_site_auth_request);
        // endsWith rather than equals, since the shown message may carry text before the request
        // string; the shown text is the failure message.
        assertTrue(shown, shown.endsWith(asked));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted, including the start of the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        // (the base screen also asked for the notification permission as it opened)
        List<String> opened = new ArrayList<>();
        // Every recorded start is drained, because the permission request started by the base
        // screen can come first; an intent without a component is listed by its action instead.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        assertTrue(opened.toString(), opened.contains(ServiceMessageTabActivity.class.getName()));
        // The host finishes once the button has been handled, so it does not stay under the
        // service message page.
        assertTrue(dialogHost.isFinishing());
        // Destroying the base screen ends its lifecycle before the next test.
        open.destroy();
    }
}
