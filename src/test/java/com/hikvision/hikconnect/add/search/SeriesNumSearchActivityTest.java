/*
 * Adds a device by serial against a local CloudServer stub, with the account ann signed in. The
 * search activity gets the serial and verify code as extras and is polled until its device info
 * layout is visible. Tapping add must start SmartAddCameraActivity. That activity is built from
 * the recorded intent and polled until it starts AddDeviceCompleteActivity. The final check
 * confirms that the device in the stub's state now belongs to ann.
 */
package com.hikvision.hikconnect.add.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.complete.AddDeviceCompleteActivity;
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity;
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

/** Adding a device by its serial number: looked up in the cloud, added to the account, then done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SeriesNumSearchActivityTest {
    /**
     * A fresh stub server is started for each test and closed in tearDown.
     */
    private CloudServer cloud;
    /**
     * Kept so that the ownership check can compare by identity with assertSame, not by equality.
     */
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        // the signed-in app stores what it adds on the phone: storage access was granted before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Polls at most 300 times, 50 ms apart, about 15 s. It returns the first intent the activity
     * started, or null on timeout. Unlike the other tests' loops, it does not skip intents that
     * have no component.
     */
    private static Intent waitForNext(android.app.Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void aDeviceFoundBySerialIsAddedToTheAccount() throws Exception {
        // A null owner leaves the device unclaimed in the cloud, so the search offers it for
        // adding. The name is set on the same object the search reads from the stub.
        CloudState.Device device = cloud.state.addDevice(null, "Q87654321", "ABCDEF", 1);
        device.name = "Front door";

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesNumSearchActivity.class);
        intent.putExtra(SeriesNumSearchActivity.KEY_SERIAL_NO, "Q87654321");
        intent.putExtra(SeriesNumSearchActivity.KEY_VERIFY_CODE, "ABCDEF");
        SeriesNumSearchActivity search = Robolectric.buildActivity(SeriesNumSearchActivity.class, intent).setup().get();
        View found = search.findViewById(R.id.device_info_layout);
        // Waits up to about 15 s for the lookup to finish. The layout becomes visible only after
        // the cloud lookup succeeds.
        for (int i = 0; i < 300 && found.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, found.getVisibility());

        search.findViewById(R.id.add_device_btn).performClick();
        // Read right after the click, with no idling, so the add button must start the next
        // activity synchronously.
        Intent adding = shadowOf(search).getNextStartedActivity();
        assertEquals(SmartAddCameraActivity.class.getName(), adding.getComponent().getClassName());
        SmartAddCameraActivity add = Robolectric.buildActivity(SmartAddCameraActivity.class, adding).setup().get();
        Intent done = waitForNext(add);

        assertNotNull(done);
        assertEquals(AddDeviceCompleteActivity.class.getName(), done.getComponent().getClassName());
        // Identity check: the device must be owned by the very account object the sign-in helper
        // returned.
        assertSame(ann, device.getOwner());
    }
}
