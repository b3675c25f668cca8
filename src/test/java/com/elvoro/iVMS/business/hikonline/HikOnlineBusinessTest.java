/*
 * Checks the online lookup for a device registered by DDNS. The SDK gets region 7 with its DDNS
 * and alarm hosts, and the serial "shopcam" is registered in that region. The same two hosts are
 * saved in the app's preferences, and the business singleton then looks the device up with only
 * its serial and user set.
 */
package com.elvoro.iVMS.business.hikonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.entity.LocalDevice;
import com.hikvision.netsdk.HCNetSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hik-online (DDNS) servers: whether a device added by its DDNS domain is online. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class HikOnlineBusinessTest {

    @Test
    public void aDdnsDeviceIsLookedUpByItsSerial() {
        HCNetSDK.getInstance().addRegion("center.test", 1, 7, "ddns.region7.test", "alarm.region7.test");
        HCNetSDK.getInstance().registerDdns("shopcam", 7, false);
        // These two values equal the hosts passed to addRegion, so the preferences and the SDK's
        // region 7 name the same servers.
        CustomApplication.getInstance().getSharedPreferences("system_config", 0).edit()
                .putString("region_ddns_addr", "ddns.region7.test")
                .putString("region_alarm_addr", "alarm.region7.test").commit();
        // Called after the commit, so the lookup below runs only once both the SDK region and the
        // saved hosts are in place.
        HikOnlineBusiness.getInstance().release();
        LocalDevice device = new LocalDevice();
        device.registrationMode = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS;
        device.serialNumber = "shopcam";
        device.userName = "admin";

        assertTrue(HikOnlineBusiness.getInstance().isOnlineDevice(device));
        assertEquals(DeviceConstant.DDNS_DEVICE_SERVER_STATUS.OFFLINE, device.ddnsServerStatus);
    }
}
