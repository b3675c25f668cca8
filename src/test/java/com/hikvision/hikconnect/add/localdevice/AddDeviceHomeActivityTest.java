/*
 * Checks adding, editing and logging in LAN devices through the add-device screen, against an
 * emulated device SDK. found builds the device a found device's page would hand over. save passes
 * that device to the screen with an action, fills in the name and credentials, and clicks save; a
 * finishing screen means the save was taken. The tests then log devices in through the business
 * layer, restart the manager and read back what was stored, or check that a device without an
 * address is refused.
 */
package com.hikvision.hikconnect.add.localdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.others.CameraListUtils;
import com.hikvision.hikconnect.sdk.device.ICameraInfo;
import com.hikvision.netsdk.HCNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Adding and editing a LAN device on its screen; the device list then logs it in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddDeviceHomeActivityTest {

    /** The device a found LAN device's page hands over (SADPDeviceInfoActivity): its address and port. */
    private static LocalDevice found(String address) {
        // IP_DOMAIN registration with the given address and port 8000, the port the emulated
        // devices in these tests listen on.
        LocalDevice device = new LocalDevice();
        device.registrationMode = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN;
        device.address = address;
        device.port = 8000;
        return device;
    }

    private static AddDeviceHomeActivity save(LocalDevice device, int action, String name, String user, String password) {
        // The device goes through a static setter rather than the intent, so it must be set before
        // the activity is built.
        AddDeviceHomeActivity.setCurrentDevice(device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceHomeActivity.class)
                .putExtra("device_action_key", action);
        AddDeviceHomeActivity activity = Robolectric.buildActivity(AddDeviceHomeActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.deviceedit_devicename_row)).setText(name);
        ((EditText) activity.findViewById(R.id.deviceedit_username_row)).setText(user);
        ((EditText) activity.findViewById(R.id.deviceedit_password_row)).setText(password);
        // A refused save leaves the screen unfinished, so callers check isFinishing on the
        // returned screen.
        activity.findViewById(R.id.save_btn).performClick();
        return activity;
    }

    @Test
    public void anAddedAndEditedDeviceIsStoredAndLoggedInWithItsChannels() throws Exception {
        LocalDeviceManagerTest.onWifi();
        HCNetSDK.Device nvr = HCNetSDK.getInstance().addDevice("10.0.0.13", 8000, "DS-7604NI0120260101AAWR000000013", "admin", "secret12");
        nvr.analogChannels = 4;
        nvr.addUser("viewer", "view1234");

        assertTrue(save(found("10.0.0.13"), 0, "Shop", "admin", "secret12").isFinishing());
        LocalDevice stored = LocalDeviceManager.getInstance().getDevices().get(0);
        // the device list's long press opens the stored device for editing (action 1)
        AddDeviceHomeActivity edit = save(stored, 1, "Shop front", "viewer", "view1234");
        assertTrue(edit.isFinishing());

        // the device list logs each stored device in (LoginDevicesAsyncTask), reading its channels
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(stored));
        // The count of 4 comes from the emulated device's analog channels and is read during the
        // login.
        assertEquals(4, stored.analogChannelNum);
        assertEquals(4, stored.getAnalogChannels().size());
        // After the restart the stored copy is read back, so these asserts check what was
        // persisted and not the object in memory.
        LocalDeviceManagerTest.restart();
        assertEquals(1, LocalDeviceManager.getInstance().getDeviceCount());
        LocalDevice reloaded = LocalDeviceManager.getInstance().getDevices().get(0);
        assertEquals("Shop front", reloaded.getName());
        assertEquals("10.0.0.13", reloaded.address);
        assertEquals(8000, reloaded.port);
        assertEquals("viewer", reloaded.userName);
        assertEquals(4, reloaded.getAnalogChannels().size());
    }

    @Test
    public void aDeviceWithoutAnAddressIsRefused() throws Exception {
        LocalDeviceManagerTest.onWifi();

        AddDeviceHomeActivity activity = save(found(""), 0, "Shop", "admin", "secret12");

        assertFalse(activity.isFinishing());
        // An empty address stops the save with the address error shown as a toast, and nothing is
        // stored.
        assertEquals(activity.getString(R.string.kErrorDeviceAddrNull), ShadowToast.getTextOfLatestToast());
        assertEquals(0, LocalDeviceManager.getInstance().getDeviceCount());
    }

    @Test
    public void aDeviceLoggedInAgainKeepsItsChannels() throws Exception {
        LocalDeviceManagerTest.onWifi();
        HCNetSDK.getInstance().addDevice("10.0.0.14", 8000, "DS-2CD0120260101AAWR000000014", "admin", "secret12").analogChannels = 1;
        HCNetSDK.Device nvr = HCNetSDK.getInstance().addDevice("10.0.0.15", 8000, "DS-7604NI0120260101AAWR000000015", "admin", "secret12");
        nvr.analogChannels = 2;
        nvr.ipChannels = 2;
        assertTrue(save(found("10.0.0.14"), 0, "Door", "admin", "secret12").isFinishing());
        assertTrue(save(found("10.0.0.15"), 0, "Shop", "admin", "secret12").isFinishing());
        // Index 0 holds Shop, the second device saved, so the list is not in save order; the name
        // check below guards that.
        LocalDevice shop = LocalDeviceManager.getInstance().getDevices().get(0);
        assertEquals("Shop", shop.getName());

        // logged in by the device list, let go by the player (logged out after a short delay), then logged in again
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(shop));
        LocalDeviceBusiness.getInstance().saveDevice(shop);
        // Polls up to 300 times at 50 ms, about 15 seconds, until the login handle turns negative,
        // which marks the device as logged out.
        for (int i = 0; i < 300 && shop.getLoginInfo().getHandle() >= 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(shop.getLoginInfo().getHandle() < 0);
        // A second login on the same object must also succeed.
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(shop));

        // the channels still belong to the NVR, each with its kind (1 analog, 0 IP)
        assertEquals(4, shop.getAnalogChannels().size());
        for (LocalChannel channel : shop.getAnalogChannels()) {
            assertEquals(shop.getDeviceSerial(), channel.getCameraName2());
            // Each channel names the NVR's serial as its device, and its type must be 1 when its
            // version is below 33 and 0 otherwise.
            assertEquals(channel.getVersion() < 33 ? 1 : 0, channel.getType());
        }
        // Turning the channels into device and camera pairs and back must keep all 4.
        assertEquals(4, CameraListUtils.Companion.toCameraInfoList(
                CameraListUtils.Companion.toDeviceCameraPairs(new ArrayList<ICameraInfo>(shop.getAnalogChannels()))).size());
    }
}
