/*
 * Checks that the first-generation hub's maintenance screen restarts the hub once the user
 * confirms, and then starts the main tab. The test taps the restart row and confirms the dialog.
 * It then drains started activities until the main tab shows up, and checks that the hub got a
 * reboot request.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.systemmaintain;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import android.app.AlertDialog;

import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The first-generation hub's maintenance screen restarts the hub once confirmed, then goes back to the main tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SystemMaintainActivityTest {
    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The hub has no prepared replies; the reboot path is the only one the test looks at.
        hub = cloud.state.addDevice(ann, "Q24681360", "ABCDEF", 1);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681360");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aConfirmedRestartRebootsTheHub() throws Exception {
        SystemMaintainActivity maintain = Robolectric.buildActivity(SystemMaintainActivity.class).setup().get();
        // The first child of the content view is the root of the screen's layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) maintain.findViewById(android.R.id.content)).getChildAt(0);

        // The row is found by position, as the root's second child. A change to the layout order
        // would tap a different row.
        root.getChildAt(1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent started = null;
        // Each pass drains one started activity and keeps it only if it is the main tab. Any other
        // activity started first is skipped, and the loop ends after about 15 s.
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(maintain).getNextStartedActivity();
            if (next != null && next.getComponent() != null && MainTabActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }

        // The hub's map keys each request path it got, so this key shows a reboot request was
        // sent.
        assertTrue(hub.isapi.containsKey("/ISAPI/System/reboot"));
        assertNotNull(started);
    }
}
