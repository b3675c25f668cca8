/*
 * Drives the device transfer flow against a stub cloud server. setUp points the app at a fresh
 * server, registers area 1 both in the stub and locally, signs in ann with a stored session and
 * gives her one camera; bob is the account the camera should move to. Each step waits with idle,
 * which sleeps and then drains the main looper so replies can post back, until the expected view
 * or server state appears. The first test goes from verification code to account entry, device
 * code dialog and success screen; the second checks that the scanner's answer fills the account
 * field.
 */
package com.hikvision.hikconnect.devicesetting.transfer;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Moving a device to another account: the code sent to the owner opens the account entry, and the
 * device's verification code moves the device to the typed account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceTransferActivityTest {
    private CloudServer cloud;
    /**
     * The stub's record of the camera, whose owner is checked after the transfer.
     */
    private CloudState.Device device;
    private CloudState.Account bob;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Clears cached Retrofit clients after the server URL is changed, so later requests are
        // built for this test's server.
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        // Both domains of the local area point at the stub, so area-based requests reach it as
        // well.
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        ann.email = "ann@example.com";
        bob = cloud.state.addAccount("bob", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        // The session the stub opened is stored locally, so requests go out as ann.
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Each round sleeps 50 ms and then runs what is queued on the main looper; the callers'
     * 300-round loops therefore wait about 15 s at most.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theDeviceMovesToTheTypedAccount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceTransferActivity.class);
        intent.putExtra("key_device_id", "Q55667788");
        DeviceTransferActivity activity = Robolectric.buildActivity(DeviceTransferActivity.class, intent).setup().get();
        assertEquals("the title bar stands on top", 0, activity.findViewById(R.id.title_bar).getTop());
        // Polls until the stub has issued a code under "TRANSFER_DEVICE:ann", which shows the
        // screen's code request reached the server.
        for (int i = 0; i < 300 && cloud.state.verifyCode("TRANSFER_DEVICE:ann") == null; i++) {
            idle(1);
        }

        ((EditText) activity.findViewById(R.id.edit_input_verify_code)).setText(cloud.state.verifyCode("TRANSFER_DEVICE:ann"));
        View page = activity.findViewById(android.R.id.content);
        assertShows(page, R.id.next_btn, "Next");
        assertShowsArt(page, R.id.verify_code_clear_img);
        activity.findViewById(R.id.next_btn).performClick();
        // The account field exists only after the next page appears, so its presence is what marks
        // the step as done.
        for (int i = 0; i < 300 && activity.findViewById(R.id.edit_input_account) == null; i++) {
            idle(1);
        }
        ((EditText) activity.findViewById(R.id.edit_input_account)).setText("bob");
        assertShows(page, R.id.ensure_btn, "OK");
        assertShowsArt(page, R.id.edit_account_clear_img);
        assertShowsArt(page, R.id.icon_qa_transfer);
        assertShowsArt(page, R.id.scan_profile_info_code);
        activity.findViewById(R.id.ensure_btn).performClick();
        // Waits for a dialog that holds the new_password field, the one that asks for the device's
        // code.
        for (int i = 0; i < 300 && (ShadowAlertDialog.getLatestDialog() == null
                || ShadowAlertDialog.getLatestDialog().findViewById(R.id.new_password) == null); i++) {
            idle(1);
        }
        AlertDialog codeDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) codeDialog.findViewById(R.id.new_password)).setText("ABCDEF");
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both effects, since the owner change in the stub and the activity finishing
        // can happen in separate looper rounds.
        for (int i = 0; i < 300 && (device.getOwner() != bob || !activity.isFinishing()); i++) {
            idle(1);
        }

        assertSame(bob, device.getOwner());
        // The first activity started after the transfer must be the success screen.
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevTransferSuccessActivity.class.getName(), success.getComponent().getClassName());
        DevTransferSuccessActivity done = Robolectric.buildActivity(DevTransferSuccessActivity.class, success).setup().get();
        assertShows(done.findViewById(android.R.id.content), R.id.complete_btn, "Done");
    }

    /**
     * Lays out the page first, then requires the image to have a drawable and a nonzero width and
     * height.
     */
    private static void assertShowsArt(View page, int id) {
        OnScreen.layOut(page);
        ImageView image = page.findViewById(id);
        assertTrue(image.getDrawable() != null && image.getWidth() > 0 && image.getHeight() > 0);
    }

    /** The scan button opens the scanner for its answer, and the scanned code's account fills the account field. */
    @Test
    public void aScannedAccountCodeFillsTheAccount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceTransferActivity.class);
        intent.putExtra("key_device_id", "Q55667788");
        // The controller is kept so the activity can be paused and resumed around the returned
        // result.
        ActivityController<DeviceTransferActivity> controller =
                Robolectric.buildActivity(DeviceTransferActivity.class, intent).setup();
        DeviceTransferActivity activity = controller.get();
        for (int i = 0; i < 300 && cloud.state.verifyCode("TRANSFER_DEVICE:ann") == null; i++) {
            idle(1);
        }
        ((EditText) activity.findViewById(R.id.edit_input_verify_code)).setText(cloud.state.verifyCode("TRANSFER_DEVICE:ann"));
        activity.findViewById(R.id.next_btn).performClick();
        // The scan button belongs to the account page, so its presence marks that page as shown.
        for (int i = 0; i < 300 && activity.findViewById(R.id.scan_profile_info_code) == null; i++) {
            idle(1);
        }

        activity.findViewById(R.id.scan_profile_info_code).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(com.hikvision.hikconnect.scancode.activity.ScanCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner must be asked to return once a scan succeeds, as the flag in this extra
        // states.
        assertEquals(true, scan.getBooleanExtra("com.hikvision.hikconnectEXTRA_RETURN_AFTER_SUCCESS", false));
        // Pausing, delivering the result and resuming follows the lifecycle an activity sees when
        // another one returns to it; the data extra is bob's temporary user id from the stub.
        controller.pause();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", cloud.state.tempUserId(bob)));
        controller.resume();
        EditText account = activity.findViewById(R.id.edit_input_account);
        // Polls, because the field may hold "bob" only after further looper rounds following the
        // resume.
        for (int i = 0; i < 300 && !"bob".equals(account.getText().toString()); i++) {
            idle(1);
        }
        assertEquals("bob", account.getText().toString());
    }
}
