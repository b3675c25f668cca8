/*
 * Encodes a list of devices as a version-1 QR string, passes it to the dispatcher the scan page
 * uses, and builds the result page from the intent the dispatcher starts. In the first test the
 * SDK knows both addresses. The add row is clicked, and the test waits for the page to finish
 * before reading the store after a restart. In the second test the only scanned device shares its
 * address with a stored one, and the page closes with a note that some devices were not added.
 */
package com.elvoro.iVMS.ui.control.devices.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hik.mobileutility.MobileUtility;
import com.hik.mobileutility.QRDeviceInfo;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.scancode.dispatch.QrVMS4200BizDispather;
import com.hikvision.netsdk.HCNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Importing LAN devices from a device-list QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class ScanResultActivityTest {

    /**
     * Each scanned entry uses port 8000 and the credentials admin and secret12, the same values
     * the SDK devices below are given.
     */
    private static QRDeviceInfo qrDevice(String name, String address) {
        QRDeviceInfo d = new QRDeviceInfo();
        d.deviceName = name;
        d.regType = 0;
        d.address = address;
        d.port = 8000;
        d.user = "admin";
        d.password = "secret12";
        return d;
    }

    @Test
    public void theScannedDevicesLandInTheStoreWithTheirChannels() throws Exception {
        LocalDeviceManagerTest.onWifi();
        HCNetSDK.getInstance().addDevice("10.0.0.11", 8000, "DS-7604NI0120260101AAWR000000011", "admin", "secret12").analogChannels = 2;
        HCNetSDK.getInstance().addDevice("10.0.0.12", 8000, "DS-2CD2143G020260101AAWR000000012", "admin", "secret12").analogChannels = 1;
        List<QRDeviceInfo> devices = new ArrayList<>();
        devices.add(qrDevice("Shop", "10.0.0.11"));
        devices.add(qrDevice("Yard", "10.0.0.12"));
        // the scan page hands a version-1 code to its dispatcher, which opens the result list
        Activity scanPage = Robolectric.buildActivity(Activity.class).setup().get();
        QrVMS4200BizDispather dispatcher = new QrVMS4200BizDispather();
        // The second argument, 1, selects the version-1 format.
        dispatcher.parsedData = MobileUtility.getInstance().getDeviceQRString(devices, 1);
        dispatcher.dispatch(scanPage, false);
        // The result page's intent is taken from what the dispatch started on the plain activity.
        Intent next = shadowOf(scanPage).getNextStartedActivity();
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, next).setup().get();

        // the add row names itself
        OnScreen.assertShows(result.getWindow().getDecorView(), R.id.ll_scan_result_add, "Add");
        result.findViewById(R.id.ll_scan_result_add).performClick();
        // The add finishes asynchronously, so this waits at most 300 × 50 ms = 15 s for the page
        // to finish, idling the main looper each round.
        for (int i = 0; i < 300 && !result.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(result.isFinishing());
        // The managers are dropped so the devices are read from the database rather than from
        // memory.
        LocalDeviceManagerTest.restart();
        List<LocalDevice> stored = LocalDeviceManager.getInstance().getDevices();
        assertEquals(2, stored.size());
        // Picks Shop by name, since the order of the two devices is not assumed.
        LocalDevice shop = "Shop".equals(stored.get(0).getName()) ? stored.get(0) : stored.get(1);
        assertEquals("10.0.0.11", shop.address);
        assertEquals("admin", shop.userName);
        // each was logged in and its channels read from the device
        assertEquals(2, shop.analogChannelNum);
        assertEquals(2, shop.getAnalogChannels().size());
    }

    @Test
    public void aScannedDeviceThatIsAlreadyStoredIsReportedAsNotAdded() throws Exception {
        LocalDeviceManagerTest.onWifi();
        assertTrue(LocalDeviceManager.getInstance().addDevice(LocalDeviceManagerTest.device("Shop", "10.0.0.11", 1)));
        List<QRDeviceInfo> devices = new ArrayList<>();
        devices.add(qrDevice("Shop", "10.0.0.11"));
        Activity scanPage = Robolectric.buildActivity(Activity.class).setup().get();
        QrVMS4200BizDispather dispatcher = new QrVMS4200BizDispather();
        dispatcher.parsedData = MobileUtility.getInstance().getDeviceQRString(devices, 1);
        dispatcher.dispatch(scanPage, false);
        Intent next = shadowOf(scanPage).getNextStartedActivity();
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, next).setup().get();

        // the store takes none of them, so the closing note says some were not added
        result.findViewById(R.id.ll_scan_result_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(result.isFinishing());
        // The toast joins the finished text and, in parentheses, the text for a partial failure.
        assertEquals(result.getString(R.string.kAddFinished) + " (" + result.getString(R.string.kAddFailForSomeDevice) + ")",
                ShadowToast.getTextOfLatestToast());
        // Only the device stored before the scan remains.
        assertEquals(1, LocalDeviceManager.getInstance().getDevices().size());
    }
}
