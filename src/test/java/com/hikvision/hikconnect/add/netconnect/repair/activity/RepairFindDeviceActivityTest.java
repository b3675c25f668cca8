/*
 * Robolectric tests of the network repair flow: finding the device on the LAN, checking its
 * password, then the repair page and its outcomes. Devices are seeded in the Sadp and HCNetSDK
 * singletons and, where the cloud is reached, in a local cloud stub. Pages are chained by reading
 * from a page's shadow the intent it started and building the next activity from that intent.
 * Because the singletons outlive a test, several tests remove their devices in finally blocks. The
 * cloud tests also put back the API domain that startRepair replaces.
 */
package com.hikvision.hikconnect.add.netconnect.repair.activity;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.widget.EditText;
import android.text.method.PasswordTransformationMethod;
import android.text.method.HideReturnsTransformationMethod;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.sadp.Sadp;
import com.hcnetsdk.jna.HCNetSDKByJNA;
import com.hcnetsdk.jna.HCNetSDKJNAInstance;
import com.hikvision.hikconnect.add.complete.AddDeviceCompleteActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.netsdk.HCNetSDK;

import cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Network repair: the device found on the LAN and its password checked, the repair page opens and works. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RepairFindDeviceActivityTest {

    @Test
    public void theDeviceFoundOnTheLanOpensTheRepairInProgress() throws Exception {
        // The LAN device's full serial ends with the short serial the page is given, which is how
        // the page can match it.
        Sadp.getInstance().addDevice("DS-2CD2032-I20200101AAWRQ24681357", "aa:bb:cc:dd:ee:52", "192.0.2.52", 8000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairFindDeviceActivity.class)
                .putExtra(RepairFindDeviceActivity.KEY_DEVICE_SERIAL_NO, "Q24681357")
                .putExtra(RepairFindDeviceActivity.KEY_IS_ADDING_PROCESS, false);
        RepairFindDeviceActivity find = Robolectric.buildActivity(RepairFindDeviceActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult verify = null;
        // Polls up to 200 rounds of 50 ms, about 10 seconds, running the main looper until the
        // page has started an activity for a result.
        for (int i = 0; i < 200 && verify == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            verify = shadowOf(find).getNextStartedActivityForResult();
        }
        assertNotNull(verify);
        assertEquals(VerifyDevicePasswordActivity.class.getName(), verify.intent.getComponent().getClassName());
        // Takes the already queued started intent off the queue, so the next read returns only
        // what the result below starts.
        shadowOf(find).getNextStartedActivity();

        // The result carries the password and login name the way the password page would return
        // them.
        shadowOf(find).receiveResult(verify.intent, Activity.RESULT_OK,
                new Intent().putExtra("password", "Abcdef123").putExtra("loginName", "admin"));
        Intent repair = shadowOf(find).getNextStartedActivity();
        assertEquals(NetRepairActivity.class.getName(), repair.getComponent().getClassName());
        // The repair page is built from the exact intent the finder started, so it receives the
        // same extras.
        ActivityController<NetRepairActivity> page = Robolectric.buildActivity(NetRepairActivity.class, repair).setup();

        ImageView progress = page.get().findViewById(R.id.progress_img);
        // The progress picture must be an animation and must be running while the repair is in
        // progress.
        assertEquals(AnimationDrawable.class, progress.getDrawable().getClass());
        assertEquals(true, ((AnimationDrawable) progress.getDrawable()).isRunning());
        // while it runs there is no complete button, and back asks before leaving
        assertEquals(View.GONE, page.get().findViewById(R.id.complete_btn).getVisibility());
        // Back during a running repair must leave the page open.
        page.get().onBackPressed();
        assertFalse(page.get().isFinishing());
        // Ends the page's lifecycle inside the test.
        page.pause().stop().destroy();
    }

    /** The device password asked for once the device is found starts hidden, and the first tap on its eye shows it. */
    @Test
    public void theFoundDevicesPasswordEyesFirstTapShowsIt() throws Exception {
        Sadp.getInstance().addDevice("DS-2CD2032-I20200101AAWRQ24681358", "aa:bb:cc:dd:ee:53", "192.0.2.53", 8000);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairFindDeviceActivity.class)
                    .putExtra(RepairFindDeviceActivity.KEY_DEVICE_SERIAL_NO, "Q24681358")
                    .putExtra(RepairFindDeviceActivity.KEY_IS_ADDING_PROCESS, false);
            RepairFindDeviceActivity find = Robolectric.buildActivity(RepairFindDeviceActivity.class, intent).setup().get();
            ShadowActivity.IntentForResult verify = null;
            // Polls up to 300 rounds of 50 ms, about 15 seconds.
            for (int i = 0; i < 300 && verify == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                verify = shadowOf(find).getNextStartedActivityForResult();
            }
            // The password page is built from the intent the finder started for a result, so it is
            // the page that asks for this device's password.
            VerifyDevicePasswordActivity page = Robolectric.buildActivity(VerifyDevicePasswordActivity.class, verify.intent).setup().get();
            EditText password = page.findViewById(R.id.edit_device_password);
            assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

            // A single tap on the eye must switch the field from hidden to shown text.
            page.findViewById(R.id.pwd_status_cb).performClick();

            assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        } finally {
            // In a finally block, so a failed assertion does not leave the device in the shared
            // Sadp singleton for later tests.
            Sadp.getInstance().removeDevice("DS-2CD2032-I20200101AAWRQ24681358");
        }
    }

    @Test
    public void thePasswordPagesNextButtonShowsItsWord() throws Exception {
        Sadp.getInstance().addDevice("DS-2CD2032-I20200101AAWRQ24681359", "aa:bb:cc:dd:ee:54", "192.0.2.54", 8000);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairFindDeviceActivity.class)
                    .putExtra(RepairFindDeviceActivity.KEY_DEVICE_SERIAL_NO, "Q24681359")
                    .putExtra(RepairFindDeviceActivity.KEY_IS_ADDING_PROCESS, false);
            RepairFindDeviceActivity find = Robolectric.buildActivity(RepairFindDeviceActivity.class, intent).setup().get();
            // A lambda may capture only effectively final locals. The one-element array lets the
            // lambda store the intent it finds where the test can read it.
            ShadowActivity.IntentForResult[] verify = new ShadowActivity.IntentForResult[1];
            waitFor(() -> (verify[0] = shadowOf(find).getNextStartedActivityForResult()) != null);
            VerifyDevicePasswordActivity page = Robolectric.buildActivity(VerifyDevicePasswordActivity.class, verify[0].intent).setup().get();
            assertShows(page.findViewById(android.R.id.content), R.id.next_btn, "Next");
            assertEquals(0, page.findViewById(R.id.title_bar).getTop());
        } finally {
            Sadp.getInstance().removeDevice("DS-2CD2032-I20200101AAWRQ24681359");
        }
    }

    /** A repair that runs out of time says so and offers to close. */
    @Test
    public void aRepairThatRunsOutOfTimeAsksToKeepThePage() {
        // The record carries only a serial number.
        com.hikvision.ys.pub.sadp.SadpDeviceInfo device = new com.hikvision.ys.pub.sadp.SadpDeviceInfo();
        device.setDeviceSerialNo("Q24681360");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetRepairActivity.class)
                .putExtra(NetRepairActivity.KEY_IS_ADDING_DEVICE, false)
                .putExtra(NetRepairActivity.KEY_SADP_DEVICE_INFO, device);
        NetRepairActivity page = Robolectric.buildActivity(NetRepairActivity.class, intent).setup().get();
        // Moves the main looper's clock forward 130 seconds in one step and runs every delayed
        // task due in that window. The repair's time limit passes without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(130));

        View content = page.findViewById(android.R.id.content);
        assertShows(content, R.id.complete_btn, "Confirm");
        assertShows(content, R.id.save_this_page_tips, "Keep a screenshot of this page for support.");
        assertEquals(0, page.findViewById(R.id.title_bar).getTop());
    }

    /** A repair that points the device at the app's server and adds it there opens the success page, whose Confirm goes on to finish the adding. */
    @Test
    public void aRepairThatWorksOpensTheSuccessPageWhichFinishesTheAdding() throws Exception {
        CloudServer cloud = CloudServer.start();
        // The API domain is saved before startRepair replaces it, and put back in finally.
        String domain = AreaDomainManager.INSTANCE.getAreaDomain().getApiDomain();
        try {
            NetRepairActivity repair = startRepair(cloud, "ABCDEF");
            waitFor(repair::isFinishing);
            // The cloud record was created with a null first argument. A non-null owner now shows
            // that the repair added the device.
            assertNotNull(cloud.state.device("Q24681362").getOwner());
            Intent next = shadowOf(repair).getNextStartedActivity();
            while (next.getComponent() == null) {   // the page's permission request comes first
                next = shadowOf(repair).getNextStartedActivity();
            }

            NetRepairSuccessActivity success = Robolectric.buildActivity(NetRepairSuccessActivity.class, next).setup().get();
            assertShows(success.findViewById(android.R.id.content), R.id.complete_btn, "Confirm");
            // Confirm must both open the complete page and finish the success page.
            success.findViewById(R.id.complete_btn).performClick();
            Intent complete = shadowOf(success).getNextStartedActivity();
            assertEquals(AddDeviceCompleteActivity.class.getName(), complete.getComponent().getClassName());
            // The complete page must receive the repaired device's serial under this extra key.
            assertEquals("Q24681362", complete.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"));
            assertTrue(success.isFinishing());
        } finally {
            AreaDomainManager.INSTANCE.getAreaDomain().setApiDomain(domain);
            // The HCNetSDK stub device is removed by address and port, the same values it was
            // added with.
            HCNetSDK.getInstance().removeDevice("192.0.2.62", 8000);
            cloud.close();
        }
    }

    /** A repair started without the device's verification code asks for it (the code's field and message only) and goes on with it. */
    @Test
    public void aRepairWithoutTheVerificationCodeAsksForItAndGoesOn() throws Exception {
        CloudServer cloud = CloudServer.start();
        String domain = AreaDomainManager.INSTANCE.getAreaDomain().getApiDomain();
        try {
            NetRepairActivity repair = startRepair(cloud, null);
            // The missing code shows up as an alert dialog, which the test waits for.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ViewGroup form = (ViewGroup) shadowOf(ask).getView();
            // Checks every child of the dialog's form both ways: new_password and message1 must be
            // visible, and any other child must not be.
            for (int i = 0; i < form.getChildCount(); i++) {
                int id = form.getChildAt(i).getId();
                assertEquals(id == R.id.new_password || id == R.id.message1, form.getChildAt(i).getVisibility() == View.VISIBLE);
            }
            ((EditText) form.findViewById(R.id.new_password)).setText("ABCDEF");
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            waitFor(repair::isFinishing);
            // The same owner check as the success test shows that the repair went on with the
            // typed code.
            assertNotNull(cloud.state.device("Q24681362").getOwner());
        } finally {
            AreaDomainManager.INSTANCE.getAreaDomain().setApiDomain(domain);
            HCNetSDK.getInstance().removeDevice("192.0.2.62", 8000);
            cloud.close();
        }
    }

    /** Starts the repair of the LAN device Q24681362, pointed at the app's server on a test cluster, with the verification code given (or none). */
    private static NetRepairActivity startRepair(CloudServer cloud, String verifyCode) throws Exception {
        // Signs the account into the stub. The returned account is not needed here.
        SignedInAccount.ann(cloud);
        // the device is pointed at the app's server only on a test cluster
        AreaDomainManager.INSTANCE.getAreaDomain().setApiDomain("https://test.camcloud.example");
        // The cloud record starts with a null first argument and code ABCDEF. The tests later
        // expect an owner on it.
        cloud.state.addDevice(null, "Q24681362", "ABCDEF", 1);
        // Adds a stub device at the address and port the page's record gives. Its full serial ends
        // in Q24681362 and its admin password matches the password extra.
        HCNetSDK.Device lan = HCNetSDK.getInstance().addDevice("192.0.2.62", 8000,
                "DS-2CD2032-I20200101AAWRQ24681362", "admin", "Abcdef123");
        // Registers the XML the stub returns for this ability key.
        lan.abilities.put(0x11, "<AccessProtocolAbility version=\"2.0\"/>");
        HCNetSDKByJNA.NET_DVR_YS_ACCESS_CFG old = new HCNetSDKByJNA.NET_DVR_YS_ACCESS_CFG();
        // write() copies the struct's Java fields into its native memory, so the pointer passed
        // below holds them.
        old.write();
        int user = HCNetSDK.getInstance().NET_DVR_Login_V30("192.0.2.62", 8000, "admin", "Abcdef123",
                new com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30());
        // Logs in to the stub device and stores this access config on it with the command used
        // here. The repair then reads a known starting config.
        HCNetSDKJNAInstance.getInstance().NET_DVR_SetDVRConfig(user, 3399, 1, old.getPointer(), old.size());

        // Serial, address and port match the HCNetSDK stub device, so the repair reaches it.
        com.hikvision.ys.pub.sadp.SadpDeviceInfo device = new com.hikvision.ys.pub.sadp.SadpDeviceInfo();
        device.setDeviceSerialNo("Q24681362");
        device.setIpV4Address("192.0.2.62");
        device.setPort(8000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetRepairActivity.class)
                .putExtra(NetRepairActivity.KEY_SADP_DEVICE_INFO, device)
                .putExtra(NetRepairActivity.KEY_DEVICE_PASSWORD, "Abcdef123")
                .putExtra(NetRepairActivity.KEY_VERIFY_CODE, verifyCode);
        return Robolectric.buildActivity(NetRepairActivity.class, intent).setup().get();
    }
}
