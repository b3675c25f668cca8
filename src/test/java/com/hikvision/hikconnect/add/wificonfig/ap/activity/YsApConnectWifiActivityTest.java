/*
 * Drives access-point setup, where the phone joins the camera's hotspot and hands the camera the
 * home Wi-Fi. It grants location permission and enables GPS, registers a camera in HCNetSDK at the
 * hotspot address, and fills the shared AddDeviceDataInstance. It saves the home Wi-Fi in
 * ApConfigDataCacheUtil and puts the phone on the hotspot whose name the helper derives. After the
 * connect tap, the test waits for SmartAddCameraActivity. It then logs in to the same HCNetSDK
 * instance to read back the Wi-Fi config the screen wrote. Two more tests build the screen without
 * a device and check its button words and connecting tip.
 */
package com.hikvision.hikconnect.add.wificonfig.ap.activity;

import android.view.View;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity;
import com.hikvision.hikconnect.add.wificonfig.ap.utils.ApConfigInfoHelper;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_WIFI_CFG;
import com.hikvision.ys.pub.utils.ApConfigDataCacheUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/** Access-point setup: the phone joins the camera's hotspot and hands it the home Wi-Fi, then adding goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class YsApConnectWifiActivityTest {
    /**
     * One serial serves as the device serial, the stored hotspot SSID, and the suffix of the
     * hotspot name the phone joins.
     */
    private static final String SERIAL = "Q13572468";

    @After
    public void tearDown() {
        // Removes the hotspot camera from the shared HCNetSDK instance, so the next test's login
        // does not reach it.
        HCNetSDK.getInstance().removeDevice("192.168.8.1", 8000);
    }

    @Test
    public void theCameraOnItsHotspotIsGivenTheHomeWifi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission and an enabled GPS provider are set up before the screen is built,
        // so it can go on to the connect step.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the camera in hotspot mode answers at 192.168.8.1; the earlier screens left its serial,
        // its verification code and the home Wi-Fi
        HCNetSDK.getInstance().addDevice("192.168.8.1", 8000, SERIAL, "admin", "ABCDEF");
        // Shared instance: the values set here stand in for what earlier add screens leave for
        // this one.
        AddDeviceDataInstance data = AddDeviceDataInstance.getInstance();
        data.setDeviceSerial(SERIAL);
        data.setWifiSsid(SERIAL);
        data.setWifiMac("ABCDEF");
        data.veriCode = "ABCDEF";
        // The home Wi-Fi the screen must send to the camera, which the last two assertions read
        // back.
        ApConfigDataCacheUtil.INSTANCE.saveWifiInfo("HomeNet", "wifi-pass-1");
        // Built from the helper's prefix for this serial, model and type, plus the serial itself.
        // This way the joined SSID matches the name the screen expects, whatever that prefix is.
        String hotspot = ApConfigInfoHelper.INSTANCE.getWifiPrefixInfo(SERIAL, data.getDeviceModel(), data.getAddDeviceType()).getSsidPrefix() + SERIAL;
        // the phone joins the hotspot it is asked to join
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID(hotspot);
        // The WifiManager shadow now reports the hotspot as the current connection, so the screen
        // sees the phone already joined.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(joined);

        YsApConnectWifiActivity ap = Robolectric.buildActivity(YsApConnectWifiActivity.class).setup().get();
        ap.findViewById(R.id.link_network_btn).performClick();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(ap).getNextStartedActivity();
            if (next != null && next.getComponent() == null) next = null;
        }

        assertNotNull(next);
        assertEquals(SmartAddCameraActivity.class.getName(), next.getComponent().getClassName());
        // The add screen receives the home SSID, not the hotspot's.
        assertEquals("HomeNet", next.getStringExtra("key_wifi_ssid"));
        // The hotspot screen closes itself once it moves on.
        assertTrue(ap.isFinishing());
        // Logs in to the same shared SDK object with the camera's credentials to get a handle for
        // reading its config.
        int login = HCNetSDK.getInstance().NET_DVR_Login_V30("192.168.8.1", 8000, "admin", "ABCDEF", new NET_DVR_DEVICEINFO_V30());
        NET_DVR_WIFI_CFG wifi = new NET_DVR_WIFI_CFG();
        // The read must succeed, which shows the screen stored a Wi-Fi config on this device.
        assertTrue(HCNetSDK.getInstance().NET_DVR_GetDVRConfig(login, 307, -1, wifi));
        // sEssid is a fixed-size byte array, so only its first 7 bytes are compared; "HomeNet" has
        // 7 characters.
        assertEquals("HomeNet", new String(wifi.sEssid, 0, 7));
        // The key is read using the stored dwKeyLength, so "wifi-pass-1" must have been saved with
        // its length of 11.
        assertEquals("wifi-pass-1", new String(wifi.wpa_psk.sKeyInfo, 0, wifi.wpa_psk.dwKeyLength));
    }

    @Test
    public void theHotspotPagesButtonsShowTheirWords() {
        // The serial and SSID are set on the shared data before building, so the page shows its
        // hotspot layout without a device.
        AddDeviceDataInstance.getInstance().setDeviceSerial(SERIAL);
        AddDeviceDataInstance.getInstance().setWifiSsid(SERIAL);
        YsApConnectWifiActivity ap = Robolectric.buildActivity(YsApConnectWifiActivity.class).setup().get();
        View page = ap.findViewById(android.R.id.content);
        assertShows(page, R.id.enter_setting_btn, "Wi-Fi settings");
        assertShows(page, R.id.add_cant_connect, "Can't connect?");
        assertShows(page, R.id.link_network_btn, "Connect");
        assertShows(page, R.id.refresh_wifi_change_btn, "Refresh");
        assertShows(page, R.id.change_wifi_by_yourself_tv, "Switch Wi-Fi yourself");
        // A top of 0 means nothing is laid out above the title bar inside the content frame.
        assertEquals(0, ap.findViewById(R.id.title_bar).getTop());
    }

    @Test
    public void connectingToTheHotspotSaysSo() {
        AddDeviceDataInstance.getInstance().setDeviceSerial(SERIAL);
        AddDeviceDataInstance.getInstance().setWifiSsid(SERIAL);
        YsApConnectWifiActivity ap = Robolectric.buildActivity(YsApConnectWifiActivity.class).setup().get();
        // No camera is registered and no hotspot is joined here, and the tip is checked right
        // after the click without idling.
        ap.findViewById(R.id.link_network_btn).performClick();
        assertShows(ap.findViewById(android.R.id.content), R.id.change_wifi_tip, "Device wifi connecting");
    }
}
