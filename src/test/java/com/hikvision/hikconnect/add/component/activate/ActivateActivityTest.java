/*
 * Exercises the activation page for a device found on its hotspot, using the Sadp device stub.
 * Each test resets the stub's shared device record, then reads back the password, verification
 * code and cloud-platform flag the page sent to it. Tests open the page with an ApDeviceInfo
 * extra, type into its fields and click its step buttons. They then poll the main looper until the
 * record changes or a toast or dialog appears. The cases are a weak password refused with a toast,
 * a strong one accepted, a wrong device password answered with an attempts-left dialog, a password
 * with a trailing space carried into the cloud step, and the text on the step buttons.
 */
package com.hikvision.hikconnect.add.component.activate;

import android.view.View;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.add.R;
import com.hikvision.ys.pub.ap.ApDeviceInfo;
import com.sadp.Sadp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Activating a new device found on its hotspot: the admin password the user sets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ActivateActivityTest {
    /**
     * The serial the stub device is registered under, which is also the serial the page is given.
     */
    private static final String SERIAL = "ACT123456";
    /**
     * The stub's record for this serial; tests set its state and read back what the page wrote to
     * it.
     */
    private Sadp.Device device;

    @Before
    public void setUp() {
        // Removing the serial first gives each test a fresh record, because the stub instance is
        // shared across tests.
        Sadp.getInstance().removeDevice(SERIAL);
        device = Sadp.getInstance().addDevice(SERIAL, "aa:bb:cc:dd:ee:01", "192.0.2.10", 8000);
        device.activated = false;
    }

    /**
     * Opens the page for the stub device with activation flag 1 and no cloud-platform flag set.
     */
    private ActivateActivity open() {
        ApDeviceInfo info = new ApDeviceInfo();
        info.setFullSerialNo(SERIAL);
        info.setDeviceSerialNo(SERIAL);
        info.setActivated(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivateActivity.class);
        intent.putExtra("key_sadp_device_info", info);
        return Robolectric.buildActivity(ActivateActivity.class, intent).setup().get();
    }

    /**
     * Types the password, clicks activate, then polls up to 300 times, 50 ms apart, until the stub
     * records activation or a toast appears. On timeout it returns quietly and leaves the caller's
     * asserts to report the result.
     */
    private void activate(ActivateActivity activity, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.passwordETV)).setText(password);
        activity.findViewById(R.id.activateBtn).performClick();
        for (int i = 0; i < 300 && !device.activated && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aWeakPasswordIsRefusedAndTheDeviceStaysInactive() throws Exception {
        ActivateActivity activity = open();

        // Eight lowercase letters with no capital or digit is the weak case here.
        activate(activity, "abcdefgh");

        assertEquals(activity.getString(R.string.hc_add_device_activating_password_tip),
                ShadowToast.getTextOfLatestToast());
        assertFalse(device.activated);
    }

    @Test
    public void aStrongPasswordActivatesTheDevice() throws Exception {
        ActivateActivity activity = open();

        // A capital, lowercase letters and digits together pass.
        activate(activity, "Abcdef123");

        assertTrue(device.activated);
        assertEquals("Abcdef123", device.password);
    }

    @Test
    public void aWrongDevicePasswordTellsTheAttemptsLeft() throws Exception {
        // The device is already active with a known password, so the different password typed
        // below does not match it.
        device.activated = true;
        device.password = "Abcdef123";
        ApDeviceInfo info = new ApDeviceInfo();
        info.setFullSerialNo(SERIAL);
        info.setDeviceSerialNo(SERIAL);
        // Unlike open(), this page is given activation flag 0.
        info.setActivated(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivateActivity.class);
        intent.putExtra("key_sadp_device_info", info);
        ActivateActivity activity = Robolectric.buildActivity(ActivateActivity.class, intent).setup().get();

        activity.findViewById(R.id.openHCNextBtn).performClick();
        ((EditText) activity.findViewById(R.id.et_openHCServer)).setText("Wrong12345");
        activity.findViewById(R.id.device_pwd_verify_Btn).performClick();
        ((EditText) activity.findViewById(R.id.et_video_encryption_password)).setText("XYZ789");
        activity.findViewById(R.id.setVideoEncryptionPwdBtn).performClick();
        // Waits for any alert dialog; the message check below confirms that it is the
        // attempts-left one.
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The expected message is that string resource formatted with 6.
        assertEquals(activity.getString(R.string.hc_add_device_pwd_error_dialog_text, 6),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A password ending in a space is the one the device was activated with, so the cloud step also uses it. */
    @Test
    public void aPasswordEndingInASpaceAlsoOpensTheCloudService() throws Exception {
        ApDeviceInfo info = new ApDeviceInfo();
        info.setFullSerialNo(SERIAL);
        info.setDeviceSerialNo(SERIAL);
        info.setActivated(1);
        // The cloud-platform flag is set, so activation leads on to the cloud step.
        info.setEnableHCPlatform(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivateActivity.class);
        intent.putExtra("key_sadp_device_info", info);
        ActivateActivity activity = Robolectric.buildActivity(ActivateActivity.class, intent).setup().get();

        activate(activity, "Abcdef123 ");
        // activate returns once the device is active, but the cloud step's button may still be
        // hidden, so this waits until it is shown.
        for (int i = 0; i < 300 && !activity.findViewById(R.id.openHCNextBtn).isShown(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.openHCNextBtn).performClick();
        ((EditText) activity.findViewById(R.id.et_video_encryption_password)).setText("XYZ789");
        activity.findViewById(R.id.setVideoEncryptionPwdBtn).performClick();
        // Stops polling when the stub reports the platform enabled, or earlier if a dialog
        // appears.
        for (int i = 0; i < 300 && !device.hcPlatformEnabled && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The trailing space is kept in the password the device stores, not trimmed away.
        assertEquals("Abcdef123 ", device.password);
        assertEquals("XYZ789", device.verificationCode);
        assertTrue(device.hcPlatformEnabled);
    }

    @Test
    public void theStepButtonsShowTheirWords() {
        View page = open().findViewById(android.R.id.content);
        assertShows(page, R.id.activateNext, "Next");
        assertShows(page, R.id.openHCNextBtn, "Next");
        assertShows(page, R.id.device_pwd_verify_Btn, "Next");
        assertShows(page, R.id.setVideoEncryptionPwdBtn, "OK");
        // A title bar with top 0 has nothing placed above it on the page.
        assertEquals(0, page.findViewById(R.id.titleBar).getTop());
    }
}
