/*
 * Opens the maintenance screen for a stubbed hub, taps restart and confirms it, then checks two
 * effects. First, a request reached the hub's reboot path. Second, the main tab was started with
 * FLAG_ACTIVITY_CLEAR_TOP. Started activities are read back from the application's recorded
 * intents, because Robolectric does not launch them.
 */
package com.hikvision.hikconnect.axiom2.setting.projectmaintain;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A confirmed restart from the maintenance screen reaches the hub and goes back to the main tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceMaintainActivityTest {
    private static final String REBOOT = "/ISAPI/System/reboot";

    private CloudServer cloud;
    /**
     * Kept as a field so the test can check afterwards that the reboot path appears in the hub's
     * ISAPI map.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024684", "ABCDEF", 1);
        Axiom2DataManager.getInstance().setSerialNo("Q68024684");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void confirmedRestartRebootsTheHub() throws Exception {
        DeviceMaintainActivity maintain = Robolectric.buildActivity(DeviceMaintainActivity.class).setup().get();
        OnScreen.layOut(maintain.findViewById(android.R.id.content));
        assertEquals(0, maintain.findViewById(R.id.title_bar).getTop());
        // Runs the tasks queued on the main looper so the screen's text is in place before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(maintain.findViewById(android.R.id.content), R.id.restartSystemTv, "Restart device");
        maintain.findViewById(R.id.restartSystemTv).performClick();
        // The latest dialog is the restart confirmation, and its positive button goes ahead with
        // the restart.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The map holds no reboot entry at setup, so the key appearing means the confirmed restart
        // reached the hub.
        waitFor(() -> hub.isapi.containsKey(REBOOT));
        // the main tab, started over the screens above it
        Intent[] main = new Intent[1];
        waitFor(() -> {
            // Each call pops the next recorded intent, so the loop skips intents started earlier
            // and stops at the first one for the main tab, or when none are left.
            for (Intent next; main[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && MainTabActivity.class.getName().equals(next.getComponent().getClassName())) {
                    main[0] = next;
                }
            }
            return main[0] != null;
        });
        // Masking with the flag and comparing the result checks that clear-top is set, whatever
        // other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
