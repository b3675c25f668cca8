/*
 * Drives ScanCodeActivity under Robolectric against a cloud server started for each test. Scanned
 * text is fed straight through handleScanResult, and the test follows the intent the scanner
 * starts or the dialog it shows. Device codes go through scan(), which requires
 * SeriesNumSearchActivity with the verify code "ABCDEF" and builds that page. Other tests cover
 * the result mode that finishes with a share id, a password-protected device list, unreadable
 * text, the camera permission request, and the tips dialog, prompt and control layout of the
 * scanner. Pages that load from the cloud are polled with waitVisible or OnScreen.waitFor, idling
 * the main looper between tries.
 */
package com.hikvision.hikconnect.scancode.activity;

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.iVMS.ui.control.devices.qrcode.ScanResultActivity;
import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.search.SeriesNumSearchActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.scancode.fragment.FindQRCodeTipsDialogFragment;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A device QR code read by the scanner goes through the dispatcher to the search by serial. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ScanCodeActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server and the signed-in account before any activity is built;
        // tearDown closes the server, so devices added in one test are gone in the next.
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        // Camera and both storage permissions are granted for every test; the permission test
        // takes the camera one back itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone is on silent: the scan vibrates without the beep (the player has no sound here)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** Scans the code on the scan screen and opens the screen the scan leads to. */
    private static SeriesNumSearchActivity scan(String code) {
        // Every code passed here must carry the verify code ABCDEF, since the intent is required
        // to hold exactly that value; the page is returned as soon as it is built, with any cloud
        // query it makes possibly still running.
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        scanner.handleScanResult(code);
        // Idling runs the work the scan posted, so the started intent is there to read on the next
        // line.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SeriesNumSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ABCDEF", next.getStringExtra(SeriesNumSearchActivity.KEY_VERIFY_CODE));
        return Robolectric.buildActivity(SeriesNumSearchActivity.class, next).setup().get();
    }

    private static void waitVisible(View view) throws InterruptedException {
        // Up to 200 tries, 50 ms apart (about 10 seconds); on timeout it returns without failing,
        // so the caller's next assertion reports the problem.
        for (int i = 0; i < 200 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** In result mode (the transfer page's scan button) an account's own QR code hands its share id back. */
    @Test
    public void anAccountsQrCodeScannedForAResultHandsBackItsShareId() throws Exception {
        // the text the account's "My QR code" page encodes (DeviceQRCodeActivityTest)
        String shareId = cloud.state.tempUserId(cloud.state.addAccount("bob", "secret"));
        // This extra puts the scanner in result mode: a recognised share code ends the scanner
        // with a result instead of starting another page.
        Intent forResult = new Intent(RuntimeEnvironment.getApplication(), ScanCodeActivity.class)
                .putExtra("com.hikvision.hikconnectEXTRA_RETURN_AFTER_SUCCESS", true);
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, forResult).setup().get();

        // The share id is the u parameter of a share link, and it must come back unchanged in the
        // result's "data" extra, with RESULT_OK and the scanner finishing.
        scanner.handleScanResult("hc://vendor.example/device/share?u=" + shareId);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scanner.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(shareId, shadowOf(scanner).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void aScannedDeviceCodeOpensTheSearchWithItsSerialAndCode() throws Exception {
        // The cloud knows this serial and gives it a name, so the search page can show the name
        // once its query returns.
        cloud.state.addDevice(null, "Q87654321", "ABCDEF", 1).name = "Front door";

        // The lines of the code are separated by CRLF: a SMART line, the serial, the verify code,
        // then the model.
        SeriesNumSearchActivity search = scan("SMART\r\nQ87654321\r\nABCDEF\r\nDS-2CD2143G0-I");

        assertEquals("Q87654321", ((TextView) search.findViewById(R.id.serial_no_tv)).getText().toString());
        waitVisible(search.findViewById(R.id.device_info_layout));
        assertEquals("Front door", ((TextView) search.findViewById(R.id.device_name_tv)).getText().toString());
    }

    @Test
    public void aCodeEndingInASpaceKeepsItsVerifyCode() throws Exception {
        // This code has no model line and a trailing space after the verify code; scan() still
        // requires the verify code to be exactly ABCDEF, so the space has to be dropped on the
        // way.
        SeriesNumSearchActivity search = scan("SMART\r\nQ87654321\r\nABCDEF ");

        assertEquals("Q87654321", ((TextView) search.findViewById(R.id.serial_no_tv)).getText().toString());
    }

    @Test
    public void aSerialTheCloudDoesNotKnowShowsTheCodesError() throws Exception {
        // Q11111111 is never added to the cloud in this test, so the search for it fails.
        SeriesNumSearchActivity search = scan("SMART\r\nQ11111111\r\nABCDEF\r\nDS-2CD2143G0-I");

        TextView error = search.findViewById(R.id.search_error_tv);
        waitVisible(error);
        // The shown text must be query_camera_fail_with_code filled in with 102000, and the device
        // info must stay hidden.
        assertEquals(search.getString(R.string.query_camera_fail_with_code, 102000), error.getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.device_info_layout).getVisibility());
    }

    @Test
    public void theCameraPermissionTheScannerAsksForIsOneThePhoneCanGrant() throws Exception {
        // Takes back the camera grant from setUp for this test only, so the scanner hits the
        // denied path.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        SurfaceView preview = scanner.findViewById(R.id.preview_view);
        // Robolectric's fake holder never creates a surface on its own, so each registered
        // callback's surfaceCreated is called by hand to push the scanner to the point where it
        // needs the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button of the dialog shown for the missing permission is what leads to the
        // system permission request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first permission in the last request must be the camera one.
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // the system denies a permission the manifest does not declare, without asking
        String[] declared = scanner.getPackageManager()
                .getPackageInfo(scanner.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Reads the permissions the app's manifest requests, using GET_PERMISSIONS; a null array
        // also fails the check.
        assertTrue("the manifest does not declare the camera permission",
                declared != null && Arrays.asList(declared).contains(Manifest.permission.CAMERA));
    }

    @Test
    public void theGuideTipShowsWhereToFindTheCode() throws Exception {
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // The tips view opens the guide as a dialog fragment under the tag "tips", which the idle
        // below lets the fragment manager add.
        scanner.findViewById(R.id.tips).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FindQRCodeTipsDialogFragment tips =
                (FindQRCodeTipsDialogFragment) scanner.getSupportFragmentManager().findFragmentByTag("tips");
        assertNotNull(tips);
        View deviceTitle = tips.getView().findViewById(R.id.device_title);
        assertEquals(View.VISIBLE, deviceTitle.getVisibility());
        assertEquals(View.VISIBLE, tips.getView().findViewById(R.id.dvr_nvr_message).getVisibility());
        // the tip and its button show their words
        View shown = tips.getDialog().getWindow().getDecorView();
        assertShows(shown, R.id.device_title, "On the device: the label on its body or its box");
        assertShows(shown, R.id.btn_know_in_mask_captrue, "I know");
    }

    @Test
    public void aWrongPasswordForAProtectedDeviceListIsToldInItsDialog() throws Exception {
        // a device list of the VMS-4500 client (format 0002) protected by the password "list-pass"
        String list = "list-pass\nShop\t0\t10.0.0.11\t8000\t\tadmin\tsecret12\n";
        // The code is "00021" followed by the list in Base64; NO_WRAP keeps the whole code on one
        // line with no line breaks inside it.
        String code = "00021" + Base64.encodeToString(list.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        scanner.handleScanResult(code);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view holds the password field at index 0 and the error text at index
        // 1.
        LinearLayout content = (LinearLayout) shadowOf(dialog).getView();
        EditText password = (EditText) content.getChildAt(0);

        password.setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong password keeps the same dialog open and shows kErrorApplicationPasswordWrong
        // under the field instead of closing it.
        assertTrue(dialog.isShowing());
        assertEquals(scanner.getString(R.string.kErrorApplicationPasswordWrong),
                ((TextView) content.getChildAt(1)).getText().toString());

        password.setText("list-pass");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the right password, the scan goes on to ScanResultActivity.
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theScannersButtonsAndItsPromptAndGuideShowTheirWords() throws Exception {
        // Turns the first-use prompt on, so i_know_btn appears on the scanner.
        CommonVariables.addDevicePrompt.set(true);
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // Moves the looper on 100 ms so the prompt posted with a delay comes up; waitFor then
        // waits until its button exists.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        waitFor(() -> scanner.findViewById(R.id.i_know_btn) != null);
        View page = scanner.findViewById(android.R.id.content);
        assertShows(page, R.id.gallery_btn, "Album");
        assertShows(page, R.id.i_know_btn, "I know");

        scanner.findViewById(R.id.tips).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FindQRCodeTipsDialogFragment tips =
                (FindQRCodeTipsDialogFragment) scanner.getSupportFragmentManager().findFragmentByTag("tips");
        assertShows(tips.getView(), R.id.btn_know_in_mask_captrue, "I know");
    }

    /** The scanner's controls and its first-run prompt lie over the camera picture, clear of the title bar and of each other. */
    @Test
    public void theScannersControlsLieOverThePictureClearOfEachOther() throws Exception {
        CommonVariables.addDevicePrompt.set(true);
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        waitFor(() -> scanner.findViewById(R.id.i_know_btn) != null);
        View page = scanner.findViewById(android.R.id.content);
        assertShows(page, R.id.flash_switch, "Light");
        // Every pair (i, j) with i < j is checked once for overlap, which makes 10 pairs for these
        // 5 ids.
        int[] ids = {R.id.title_bar, R.id.i_know_btn, R.id.tips, R.id.gallery_btn, R.id.flash_switch};
        android.view.ViewGroup frame = (android.view.ViewGroup) scanner.findViewById(R.id.preview_view).getParent();
        for (int i = 0; i < ids.length; i++) {
            View control = scanner.findViewById(ids[i]);
            while (control.getParent() != frame) control = (View) control.getParent();
            // Later children of a ViewGroup are drawn on top of earlier ones, so an index above
            // the preview's means the control is drawn over the picture.
            assertTrue("drawn under the picture", frame.indexOfChild(control) > frame.indexOfChild(scanner.findViewById(R.id.preview_view)));
            for (int j = i + 1; j < ids.length; j++) {
                // Rect.intersects uses strict comparisons, so two controls that only share an
                // edge, for example one ending at y 100 and the next starting at y 100, do not
                // count as overlapping.
                assertTrue(i + " lies over " + j, !android.graphics.Rect.intersects(at(scanner.findViewById(ids[i])), at(scanner.findViewById(ids[j]))));
            }
        }
    }

    private static android.graphics.Rect at(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // Builds the view's rectangle in window coordinates; a 100 by 40 view whose top-left is at
        // (20, 60) gives Rect(20, 60, 120, 100).
        return new android.graphics.Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }

    /** A code that is no device's opens the scan-result page, which says it can't be read; back leaves it. */
    @Test
    public void aCodeThatIsNoDevicesOpensTheErrorPage() throws Exception {
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // Plain words that match none of the scanner's code formats.
        scanner.handleScanResult("just some words");
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the first intent it finds; the short-circuit
        // "or" stops further calls once it is set, since each getNextStartedActivity call takes
        // the intent off the queue.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(scanner).getNextStartedActivity()) != null);
        assertEquals(ScanCodeErrorActivity.class.getName(), next[0].getComponent().getClassName());

        ScanCodeErrorActivity error = Robolectric.buildActivity(ScanCodeErrorActivity.class, next[0]).setup().get();
        assertShows(error.findViewById(android.R.id.content), com.hikvision.hikconnect.scancode.R.id.tv_scan_error,
                error.getString(R.string.can_not_identify_qr_code));
        ((android.view.ViewGroup) error.findViewById(com.hikvision.hikconnect.sdk.R.id.title_left_layout)).getChildAt(0).performClick();
        assertTrue(error.isFinishing());
    }
}
