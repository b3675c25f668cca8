/*
 * Checks the hand-entry path of the scanner that the hub's alarm-host service opens. A plain host
 * activity asks the service, looked up through ARouter, to open the alarm host, and the intent it
 * starts is used to build the scanner with the hub's extras. Clicking the only button in the
 * title's right layout must then start AddWirelessDeviceActivity with no serial. Each test starts
 * its own cloud server and signed-in account, grants the camera permission and silences the ringer
 * before any activity is built.
 */
package com.hikvision.hikconnect.scancode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.axiom.view.AddWirelessDeviceActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.scancode.R;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;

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
 * The scanner opened from the hub to add a wireless device: its edit button lets the serial be typed
 * in, on the hub's wireless device add page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AxiomScanByHandTest {
    private CloudServer cloud;

    /**
     * The cloud server and the signed-in account must exist before the scanner is built, and the
     * camera grant is given up front so the scanner starts with the permission already held.
     */
    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * Closes the server started in setUp, so no server outlives its test.
     */
    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theEditButtonOpensTheWirelessDeviceAddPage() throws Exception {
        Activity hubPage = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AlarmHostService.class).openAlarmHost(hubPage);
        // getNextStartedActivity hands back the intent the service started from hubPage; building
        // the scanner from it gives the scanner the extras that put it in the hub's mode.
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class,
                shadowOf(hubPage).getNextStartedActivity()).setup().get();
        ViewGroup right = scanner.findViewById(R.id.title_right_layout);
        // Exactly one child is expected in the right layout, and the child at index 0 is the
        // button clicked.
        assertEquals(1, right.getChildCount());
        right.getChildAt(0).performClick();

        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddWirelessDeviceActivity.class.getName(), next.getComponent().getClassName());
        // A null serial extra means the add page opens with nothing filled in, for the serial to
        // be typed.
        assertNull(next.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL"));
    }
}
