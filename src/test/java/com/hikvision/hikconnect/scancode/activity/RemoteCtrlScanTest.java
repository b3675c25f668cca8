/*
 * Checks the scanner in the hub's remote-control mode. Setup adds a device owned by the signed-in
 * account, sets its model, and gives its serial to AxiomHubDataManager. The hub's alarm-host
 * service then starts the scanner from a plain activity. The test lets the first-use prompt
 * fragment appear and dismisses it with its button. It then clicks the add-remote-control link,
 * which must start AddCardKeyfobActivity. Each test has its own cloud server, closed in tearDown.
 */
package com.hikvision.hikconnect.scancode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.axiom.view.AddCardKeyfobActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.scancode.R;
import com.hikvision.hikconnect.scancode.fragment.AddDevicePromptFragment;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import java.time.Duration;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The scanner in remote control mode (the first-generation hub's adding page) shows its first-use
 * prompt over a blurred preview, and its "add remote control" link opens the keyfob add page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RemoteCtrlScanTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // The device belongs to the signed-in account and has its model set before the scanner
        // exists; the serial given to AxiomHubDataManager on the next line is this device's.
        cloud.state.addDevice(SignedInAccount.ann(cloud), "Q66778899", "ABCDEF", 1).model = "DS-PWA32-HG";
        AxiomHubDataManager.getInstance().setDeviceSerial("Q66778899");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // silent: the scanner's beep player is not built (the player has no sound here)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theAddRemoteControlLinkOpensTheKeyfobAddPage() throws Exception {
        Activity hubPage = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AlarmHostService.class).openAlarmHost(hubPage);
        // The intent the service started from hubPage is used to build the scanner, so the scanner
        // carries the hub's extras.
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class,
                shadowOf(hubPage).getNextStartedActivity()).setup().get();
        // the first-use prompt comes up after 100 ms and keeps blurring the preview under it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the looper has run for 500 ms, the first fragment in the support manager must be
        // the prompt.
        assertTrue(scanner.getSupportFragmentManager().getFragments().get(0) instanceof AddDevicePromptFragment);
        scanner.findViewById(R.id.i_know_btn).performClick();
        // Idling after the click lets the prompt's removal finish, so the manager holds no
        // fragments before the link is used.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.getSupportFragmentManager().getFragments().isEmpty());

        View link = scanner.findViewById(R.id.tv_add_remote_ctrl);
        // The link must already be visible in this mode before it is clicked.
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddCardKeyfobActivity.class.getName(), next.getComponent().getClassName());
    }
}
