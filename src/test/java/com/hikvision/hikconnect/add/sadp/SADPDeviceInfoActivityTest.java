package com.hikvision.hikconnect.add.sadp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.add.localdevice.AddDeviceHomeActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.device.SADPDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A device found on the LAN is added from its page, which closes on the add screen's result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SADPDeviceInfoActivityTest {

    @Test
    public void aFoundDeviceIsAddedAndItsPageCloses() throws Exception {
        LocalDeviceManagerTest.onWifi();
        SADPDevice found = new SADPDevice();
        found.setSerialNo("DS-2CD2043G0-I20260101AAWR000000031");
        found.setIpv4Address("10.0.0.31");
        found.setPort(8000);
        found.setActivated(true);
        SADPDeviceInfoActivity.setDevice(found);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SADPDeviceInfoActivity.class)
                .putExtra("device_action_key", 1);
        SADPDeviceInfoActivity page = Robolectric.buildActivity(SADPDeviceInfoActivity.class, intent).setup().get();

        page.findViewById(R.id.sadp_device_add_activate_button).performClick();
        ShadowActivity.IntentForResult add = shadowOf(page).getNextStartedActivityForResult();
        AddDeviceHomeActivity addScreen = Robolectric.buildActivity(AddDeviceHomeActivity.class, add.intent).setup().get();
        ((EditText) addScreen.findViewById(com.hikvision.hikconnect.add.R.id.deviceedit_devicename_row)).setText("Gate");
        ((EditText) addScreen.findViewById(com.hikvision.hikconnect.add.R.id.deviceedit_username_row)).setText("admin");
        ((EditText) addScreen.findViewById(com.hikvision.hikconnect.add.R.id.deviceedit_password_row)).setText("secret12");
        addScreen.findViewById(com.hikvision.hikconnect.add.R.id.save_btn).performClick();
        assertTrue(addScreen.isFinishing());
        shadowOf(page).receiveResult(add.intent, shadowOf(addScreen).getResultCode(), shadowOf(addScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.kAddSucceed), ShadowToast.getTextOfLatestToast());
        LocalDevice added = LocalDeviceManager.getInstance().getDevices().get(0);
        assertEquals("Gate", added.getName());
        assertEquals("10.0.0.31", added.address);
        assertEquals(8000, added.port);
        // stored by its IP address: the device list logs in only such devices, and the start removes DDNS ones
        assertEquals(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN, added.registrationMode);
    }
}
