/*
 * Checks wired setup. The cable confirmation page leads to the add page, which offers a retry
 * while the device is offline and adds the device once it is online. The shared add-device data
 * carries the serial, code and purpose. The test uses the stub device's online flag and owner to
 * tell the two outcomes apart.
 */
package com.hikvision.hikconnect.add.netconnect;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.complete.AddDeviceCompleteActivity;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.ys.pub.ap.NetConfigPurpose;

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

/** Wired setup: once the user confirms the cable, the device is added when it is online, else the add can be retried. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class WiredConnectConfirmActivityTest {
    private CloudServer cloud;
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aDeviceWithoutItsCableFailsAndIsAddedOncePluggedIn() throws Exception {
        CloudState.Device device = cloud.state.addDevice(null, "Q97531864", "ABCDEF", 1);
        // The device exists in the stub but is offline, so the first add attempt cannot finish.
        device.online = false;
        AddDeviceDataInstance.getInstance().setDeviceSerial("Q97531864");
        AddDeviceDataInstance.getInstance().veriCode = "ABCDEF";
        AddDeviceDataInstance.getInstance().netConfigPurpose = NetConfigPurpose.DEVICE_ADD;

        WiredConnectConfirmActivity confirm = Robolectric.buildActivity(WiredConnectConfirmActivity.class).setup().get();
        confirm.findViewById(R.id.btnLineConnetOk).performClick();
        // Confirming the cable starts the same add page that the one-step Wi-Fi setup uses.
        Intent adding = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SmartAddCameraActivity.class.getName(), adding.getComponent().getClassName());
        SmartAddCameraActivity add = Robolectric.buildActivity(SmartAddCameraActivity.class, adding).setup().get();
        View retry = add.findViewById(R.id.retry_btn);
        // Polls up to 300 times at 50 ms, about 15 seconds, idling the main looper until the retry
        // button shows, which marks the failed attempt.
        for (int i = 0; i < 300 && retry.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, retry.getVisibility());
        // A null owner shows the failed attempt did not add the device.
        assertNull(device.getOwner());

        // Setting the device online before the retry is what lets the second attempt succeed.
        device.online = true;
        retry.performClick();
        Intent done = null;
        // The same 15-second poll as above, now waiting for the completion page to start.
        for (int i = 0; i < 300 && done == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            done = shadowOf(add).getNextStartedActivity();
        }

        assertNotNull(done);
        assertEquals(AddDeviceCompleteActivity.class.getName(), done.getComponent().getClassName());
        assertSame(ann, device.getOwner());
    }

    @Test
    public void theCableConfirmButtonShowsItsWord() {
        WiredConnectConfirmActivity confirm = Robolectric.buildActivity(WiredConnectConfirmActivity.class).setup().get();
        assertShows(confirm.findViewById(android.R.id.content), R.id.btnLineConnetOk, "Next");
        // The title bar's id here is titla_bar, and a top of zero puts it at the top of the
        // content.
        assertEquals(0, confirm.findViewById(R.id.titla_bar).getTop());
    }
}
