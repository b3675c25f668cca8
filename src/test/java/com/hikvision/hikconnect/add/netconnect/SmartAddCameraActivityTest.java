/*
 * Checks one-step Wi-Fi setup for a camera that appears on the LAN before the cloud knows it. The
 * page starts with the serial and code in the shared add-device data, and with the Wi-Fi name and
 * password as extras. The camera is then placed in the emulated LAN search, and the page asks for
 * activation. The test registers the camera in the stub and answers the activation with success.
 * The page must then end at the completion page, with the device owned by the signed-in account.
 */
package com.hikvision.hikconnect.add.netconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.hikvision.hikconnect.add.complete.AddDeviceCompleteActivity;
import com.hikvision.hikconnect.add.component.activate.ActivateActivity;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.sadp.Sadp;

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
import org.robolectric.shadows.ShadowActivity;

/** One-step Wi-Fi setup: a camera that shows up on the LAN before the cloud knows it is set up there and added. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SmartAddCameraActivityTest {
    private CloudServer cloud;
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        // Storage permissions are granted on the emulated application before any page is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aCameraFoundOnTheLanIsActivatedAndAdded() throws Exception {
        AddDeviceDataInstance.getInstance().setDeviceSerial("Q13572468");
        AddDeviceDataInstance.getInstance().veriCode = "ABCDEF";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartAddCameraActivity.class)
                .putExtra(SmartAddCameraActivity.KEY_WIFI_SSID, "HomeNet")
                .putExtra(SmartAddCameraActivity.KEY_WIFI_PASSWORD, "wifi-pass-1");
        SmartAddCameraActivity add = Robolectric.buildActivity(SmartAddCameraActivity.class, intent).setup().get();

        // the camera joined the Wi-Fi: it shows on the LAN with its platform access off
        Sadp.getInstance().addDevice("DS-2CD2032-I20200101AAWRQ13572468", "aa:bb:cc:dd:ee:51", "192.0.2.51", 8000);
        ShadowActivity.IntentForResult activate = null;
        // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper and checking
        // for a page started for a result.
        for (int i = 0; i < 200 && activate == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            activate = shadowOf(add).getNextStartedActivityForResult();
        }
        assertNotNull(activate);
        assertEquals(ActivateActivity.class.getName(), activate.intent.getComponent().getClassName());
        // A start for a result is also recorded as a plain start, so it is removed from that list
        // here; otherwise the poll below would find the activation page instead of the completion
        // page.
        shadowOf(add).getNextStartedActivity();

        // set up there, it registers with the cloud
        CloudState.Device device = cloud.state.addDevice(null, "Q13572468", "ABCDEF", 1);
        // Delivers the activation page's success code with an empty intent, as if activation had
        // finished.
        shadowOf(add).receiveResult(activate.intent, ActivateActivity.RESULT_CODE_ACTIVATE_SUCCESS, new Intent());
        Intent done = null;
        for (int i = 0; i < 300 && done == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            done = shadowOf(add).getNextStartedActivity();
        }

        assertNotNull(done);
        assertEquals(AddDeviceCompleteActivity.class.getName(), done.getComponent().getClassName());
        // assertSame requires the very account object the stub returned at sign-in.
        assertSame(ann, device.getOwner());
    }
}
