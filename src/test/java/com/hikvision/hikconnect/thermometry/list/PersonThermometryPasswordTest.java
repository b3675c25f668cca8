package com.hikvision.hikconnect.thermometry.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.thermometry.R;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging in from the temperature-screening list with a password the device refuses asks for the
 * device's password (the code's answer to device error 1); the one typed logs in and is kept in the
 * cloud for the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class PersonThermometryPasswordTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** The cloud's password is refused by the device: the code asks for the password (error 1). */
    @Test
    public void aWrongDevicePasswordAsksForThePasswordAndKeepsTheOneTyped() throws Exception {
        PersonThermometryActivity activity = PersonThermometryActivityTest.openList(cloud, "Q87654321", "192.0.2.32", "old-password");

        PersonThermometryActivityTest.tapChannel(activity);
        EditText password = null;
        for (int i = 0; i < 200 && password == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            password = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.passwordEt) : null;
        }
        assertNotNull("no password dialog", password);

        password.setText("abcd1234");
        ShadowDialog.getLatestDialog().findViewById(com.elvoro.iVMS.R.id.dialog_positive_btn).performClick();
        CloudState.Device device = cloud.state.device("Q87654321");
        for (int i = 0; i < 200 && !"abcd1234".equals(device.accountPassword); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("abcd1234", device.accountPassword);
    }
}
