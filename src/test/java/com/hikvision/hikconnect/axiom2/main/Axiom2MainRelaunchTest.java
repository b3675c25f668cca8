/*
 * Checks that when a peripheral page restarts the dashboard through its companion start method,
 * the device tab is still selected afterwards. The test selects the tab, calls start with 9, takes
 * the intent that start queued, and replays it in one of two ways: delivered to the running
 * activity as a new intent, or used to build a fresh activity. Which way depends on the launch
 * mode the manifest declares and on the intent's single-top flag. With no @Before or @After
 * methods, the server and the activity are closed in a finally block.
 */
package com.hikvision.hikconnect.axiom2.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.ys.devicemgr.DeviceManager;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A peripheral page sending the user back to the hub's dashboard finds it as the user left it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2MainRelaunchTest {

    @Test
    public void theDashboardStartedAgainKeepsItsTab() throws Exception {
        // A fresh server for this test, closed in the finally block.
        CloudServer cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35791357", "ABCDEF", 1);
        hub.model = "DS-PWA96-M-WE";
        DeviceManager.getDevice("Q35791357").remote();
        // Only the capability answer is stored; the tab check reads no areas or zones.
        hub.isapi.put("/ISAPI/SecurityCP/status/alarmHostStatus/capabilities", "{\"AlarmHostStatusCond\":{}}");
        Axiom2DataManager.getInstance().setSerialNo("Q35791357");
        ActivityController<Axiom2MainActivity> screen = Robolectric.buildActivity(Axiom2MainActivity.class).setup();
        try {
            screen.get().findViewById(R.id.rly_device_tab).performClick();
            // The tab is selected before the restart, so a pass at the end means the selection was
            // kept.
            assertTrue(screen.get().findViewById(R.id.rly_device).isSelected());

            // a peripheral's page (here the output module list after a delete) returns to the dashboard
            Axiom2MainActivity.Companion.start(screen.get(), 9);
            // Robolectric records the start rather than launching anything, so the intent is taken
            // from the queue.
            Intent again = shadowOf(screen.get()).getNextStartedActivity();
            // Reads the launch mode declared in the manifest for the intent's component.
            ActivityInfo info = screen.get().getPackageManager().getActivityInfo(again.getComponent(), 0);
            // Any launch mode but standard, or the single-top flag, hands the intent to the
            // running dashboard, which sits on top here.
            boolean reused = info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
                    || (again.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            if (reused) {
                // Delivers the intent to the existing activity through newIntent, keeping its
                // views and state.
                screen.newIntent(again);
            } else {
                // CLEAR_TOP on a standard activity finishes the running page and creates a new one
                screen.pause().stop().destroy();
                // The new activity gets nothing from the destroyed one except what the intent and
                // app-wide state carry.
                screen = Robolectric.buildActivity(Axiom2MainActivity.class, again).setup();
            }
            // Runs posted work before the selection is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.get().findViewById(R.id.rly_device).isSelected());
        } finally {
            // screen may by now be the second controller; whichever it is gets closed, together
            // with the server.
            screen.pause().stop().destroy();
            cloud.close();
        }
    }
}
