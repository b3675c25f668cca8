/*
 * Feeds reset codes stored on cloud devices straight into the scanner and follows what the scan
 * leads to. Two of the codes must start ResetDevPwdSmsCodeActivity, which is built from the
 * started intent and polled until it shows the verify code the cloud holds for that serial. The
 * third code opens no page and must end in an alert dialog with the add module's
 * reset_success_hint, while the cloud still records a verify code for its serial. Every test
 * starts its own cloud server and signed-in account, grants the camera and silences the ringer;
 * tearDown closes the server.
 */
package com.hikvision.hikconnect.scancode.activity;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.scancode.R;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A device's password-reset code read by the scanner: the reset page shows the verify code the cloud issued (a first-generation code has it mailed). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ResetDevPwdScanTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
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
    public void aScannedResetCodeShowsTheVerifyCodeTheCloudIssuedForTheDevice() throws Exception {
        // The device is added with no owner, and its resetQr is the exact text scanned below; the
        // cloud's verify code is later looked up under the same serial.
        CloudState.Device recorder = cloud.state.addDevice(null, "Q55555555", "ABCDEF", 4);
        recorder.resetQr = "GolbOA:1Q55555555X7Z9";

        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        scanner.handleScanResult(recorder.resetQr);
        // Idling the main looper lets the work the scan posts start the reset page before
        // getNextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ResetDevPwdSmsCodeActivity.class.getName(), next.getComponent().getClassName());
        ResetDevPwdSmsCodeActivity reset = Robolectric.buildActivity(ResetDevPwdSmsCodeActivity.class, next).setup().get();

        TextView code = reset.findViewById(R.id.tv_verify_code);
        // Polls up to 300 times, 50 ms apart (about 15 seconds), until the code view has text,
        // idling the looper on each pass so the cloud's answer reaches the page.
        for (int i = 0; i < 300 && code.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once text appears, the success layout must be shown and the error layout hidden.
        assertEquals(View.VISIBLE, reset.findViewById(R.id.ll_reset_success).getVisibility());
        assertEquals(View.GONE, reset.findViewById(R.id.ll_reset_error).getVisibility());
        // The cloud must have issued a code, and the page must show exactly that code.
        assertNotNull(cloud.state.verifyCode("Q55555555"));
        assertEquals(cloud.state.verifyCode("Q55555555"), code.getText().toString());
        // After layout, the title bar must sit at the very top of the content view.
        layOut(reset.findViewById(android.R.id.content));
        assertEquals(0, reset.findViewById(R.id.title_bar).getTop());
    }

    @Test
    public void aScannedFirstGenerationResetCodeIsMailedByTheCloud() throws Exception {
        CloudState.Device camera = cloud.state.addDevice(null, "Q66666666", "ABCDEF", 1);
        camera.resetQr = "BgAAQ66666666K3M5";

        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        scanner.handleScanResult(camera.resetQr);
        // No page is started for this code; the loop waits, up to 300 tries of 50 ms, until a
        // dialog or a toast appears. A toast also ends the wait, and the dialog checks below then
        // fail at once instead of the loop running on.
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null
                && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The message is looked up in the add module's strings, not the scancode module's, and
        // must match reset_success_hint exactly.
        assertEquals(scanner.getString(com.hikvision.hikconnect.add.R.string.reset_success_hint),
                shadowOf(dialog).getMessage().toString());
        // The cloud has still issued a code for this serial, even though no page shows it.
        assertNotNull(cloud.state.verifyCode("Q66666666"));
    }

    @Test
    public void aNewerDevicesResetCodeShowsTheVerifyCodeTheCloudIssued() throws Exception {
        CloudState.Device camera = cloud.state.addDevice(null, "Q77777777", "ABCDEF", 1);
        camera.resetQr = "GolbOB:1Q77777777X7Z9";

        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        scanner.handleScanResult(camera.resetQr);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ResetDevPwdSmsCodeActivity.class.getName(), next.getComponent().getClassName());
        ResetDevPwdSmsCodeActivity reset = Robolectric.buildActivity(ResetDevPwdSmsCodeActivity.class, next).setup().get();

        TextView code = reset.findViewById(R.id.tv_verify_code);
        // This loop also stops once ll_reset_error becomes visible, so a failed answer ends the
        // wait early and the success check below reports it.
        for (int i = 0; i < 300 && code.getText().length() == 0
                && reset.findViewById(R.id.ll_reset_error).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, reset.findViewById(R.id.ll_reset_success).getVisibility());
        assertEquals(cloud.state.verifyCode("Q77777777"), code.getText().toString());
    }
}
