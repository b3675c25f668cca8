/*
 * One end-to-end Robolectric test of a LAN firmware upgrade. It starts the stub cloud with a
 * signed-in account and has the cloud offer a package for firmware code FW7604. It adds a matching
 * device to the fake network SDK and to the local device list, then lets the app's validity check
 * ask the cloud about updates. Once the update manager reports the device can update, the test
 * goes from a bare host activity through the device-setting service to the update screen. There it
 * checks both version labels, taps update, confirms the dialog and waits for the rebooting label
 * and completion toast. waitFor paces every asynchronous step.
 */
package com.hikvision.hikconnect.devicesetting.netupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService;
import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateManager;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.StorageUtils;
import com.hikvision.netsdk.HCNetSDK;

import cloudstub.CloudServer;
import cloudstub.UpgradeEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** A LAN device whose firmware code the cloud has a package for: the update screen downloads it and the device takes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class NetUpdateActivityTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Polls about 20 times a second for up to the given seconds (15 gives 300 rounds of 50 ms),
     * draining the main looper each round. It returns quietly on timeout, so each call is followed
     * by an assertion that does the failing.
     */
    private static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCloudsPackageIsDownloadedAndSentToTheDevice() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        // without the trailing slash: the package request's path starts with one
        LocalInfo.getInstance().setCustomServerUrl(cloud.url().substring(0, cloud.url().length() - 1));
        // the update manager as a start with this server saved makes it (the Application made it before)
        Field instance = DeviceUpdateManager.class.getDeclaredField("instance");
        // The field is static, so set takes null as its target. Clearing it makes the next
        // getInstance build a new manager that reads the URL set above.
        instance.setAccessible(true);
        instance.set(null, null);
        // 4096 bytes of 0 to 255 repeated (the byte cast wraps i at 256), giving the package known
        // content.
        byte[] firmware = new byte[4096];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) i;
        }
        // The firmware code here must equal dvr.firmwareCode below for the cloud's package to
        // match the device.
        UpgradeEndpoints.offerPackage(cloud.state, "FW7604", "V4.1.0 build220101", "Adds smart search", firmware);
        LocalDeviceManagerTest.onWifi();
        // The fake SDK answers at this IP and port with these credentials; the LocalDevice created
        // below points at the same IP.
        HCNetSDK.Device dvr = HCNetSDK.getInstance().addDevice("10.0.0.15", 8000, "DS-7604NI0120260101AAWR000000015", "admin", "secret12");
        dvr.analogChannels = 1;
        dvr.model = "DS-7604NI";
        dvr.firmwareCode = "FW7604";
        // Version and build-date fields that the current-version label must render as the string
        // asserted further down.
        dvr.softwareVersion = 0x04000000;
        dvr.softwareBuildDate = 0x00150101;
        dvr.upgradeMillis = 1000;
        LocalDevice device = LocalDeviceManagerTest.device("Shop", "10.0.0.15", 1);
        assertTrue(LocalDeviceManager.getInstance().addDevice(device));
        // Mounted external storage, plus free blocks registered at StorageUtils.rootPath, gives
        // the download a place with room to spare.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageUtils.rootPath, 1_000_000, 500_000, 500_000);
        // reaching the device on the LAN checks its firmware with the cloud
        LocalDeviceBusiness.getInstance().isDeviceValid(device);
        // The cloud check runs asynchronously, so canUpdate is polled before it is asserted.
        waitFor(15, () -> DeviceUpdateManager.getInstance().canUpdate(device));
        assertTrue(DeviceUpdateManager.getInstance().canUpdate(device));

        // A plain host activity lets the test capture the Intent the service starts instead of
        // running a real settings screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The local device's id goes in as a string; the started Intent must name
        // NetUpdateActivity.
        ARouter.getInstance().navigation(DeviceSettingService.class)
                .openDeviceSettingForSerial(host, String.valueOf(device.getId()));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(NetUpdateActivity.class.getName(), next.getComponent().getClassName());
        // Built from that Intent, so the screen receives the extras the service put there.
        NetUpdateActivity activity = Robolectric.buildActivity(NetUpdateActivity.class, next).setup().get();
        TextView current = activity.findViewById(R.id.current_version_tv);
        waitFor(15, () -> current.getText().length() > 0);
        assertEquals("V4.0.0 build210101", current.getText().toString());
        assertEquals("V4.1.0 build220101", ((TextView) activity.findViewById(R.id.new_version_tv)).getText().toString());

        activity.findViewById(R.id.update_tv).performClick();
        // The update tap first raises a confirmation dialog; its positive button starts the
        // download.
        waitFor(15, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View rebooting = activity.findViewById(R.id.reboting_tv);
        // The rebooting label appears only after the package has been downloaded and sent, so this
        // wait covers the whole transfer.
        waitFor(15, () -> rebooting.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, rebooting.getVisibility());
        assertEquals(activity.getString(R.string.update_complete), ShadowToast.getTextOfLatestToast());
        // the app sends the device the package only once its MD5 matches the cloud's
        assertNotNull(dvr.upgradedFirmware);
    }
}
