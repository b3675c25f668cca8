/*
 * Runs the one-step Wi-Fi setup against a CloudServer started for each test, with the account ann
 * signed in. setUp fakes the joined Wi-Fi "HomeNet" and grants location and storage permissions.
 * Each test builds the config page, then follows the pages it starts by building each next
 * activity from the recorded intent, because Robolectric records started activities but does not
 * launch them. The device serial and verify code reach the pages through the AddDeviceDataInstance
 * singleton.
 */
package com.hikvision.hikconnect.add.wificonfig.smartconfig;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.complete.AddDeviceCompleteActivity;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.wifi.UdpClient.UdpClient;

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
import org.robolectric.shadows.ShadowWifiInfo;

/** One-step Wi-Fi setup: the camera in setup mode is sent the phone's Wi-Fi, comes online and is added. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AutoWifiNetConfigActivityTest {
    /**
     * Started in setUp and closed in tearDown, so every test gets its own server and state.
     */
    private CloudServer cloud;
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // Signs ann in against this server; the first test later expects her to own the device.
        ann = SignedInAccount.ann(cloud);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the phone is on the Wi-Fi "HomeNet", with location on (the Wi-Fi's name needs it)
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Waits for the page to start another activity. Each of up to 300 rounds sleeps 50 ms, idles
     * the main looper and polls. After about 15 s it returns null, which the caller's
     * assertNotNull turns into a failure.
     */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theCameraJoinsTheWifiAndIsAddedToTheAccount() throws Exception {
        // The device starts with no owner (null) and offline, so the owner and the online flag
        // checked at the end can only come from this setup run.
        CloudState.Device device = cloud.state.addDevice(null, "Q24681357", "ABCDEF", 1);
        device.online = false;
        // Registers a camera with the Wi-Fi name and password; its callback sets the cloud device
        // online when UdpClient runs it.
        UdpClient.Camera camera = UdpClient.getInstance().addCamera("HomeNet", "wifi-pass-1", () -> device.online = true);
        // the device the search by serial found
        AddDeviceDataInstance.getInstance().setDeviceSerial("Q24681357");
        AddDeviceDataInstance.getInstance().veriCode = "ABCDEF";

        AutoWifiNetConfigActivity config = Robolectric.buildActivity(AutoWifiNetConfigActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HomeNet", ((TextView) config.findViewById(R.id.tvSSID)).getText().toString());
        ((EditText) config.findViewById(R.id.edtPassword)).setText("wifi-pass-1");
        config.findViewById(R.id.btnNext).performClick();
        // Read straight after the click, since the next page is started synchronously.
        Intent adding = shadowOf(config).getNextStartedActivity();
        assertEquals(SmartAddCameraActivity.class.getName(), adding.getComponent().getClassName());
        // Robolectric only records started intents, so the adding page is built by hand from the
        // recorded one.
        SmartAddCameraActivity add = Robolectric.buildActivity(SmartAddCameraActivity.class, adding).setup().get();
        Intent done = waitForNext(add);

        assertNotNull(done);
        assertEquals(AddDeviceCompleteActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(add.getString(R.string.add_device_success),
                ((TextView) add.findViewById(R.id.add_status_tv)).getText().toString());
        // The camera joined, the device came online, and it now belongs to ann, the signed-in
        // account.
        assertTrue(camera.isJoined());
        assertTrue(device.online);
        assertSame(ann, device.getOwner());
    }

    @Test
    public void theWifiPagesButtonsAndLinksShowTheirWords() {
        AutoWifiNetConfigActivity config = Robolectric.buildActivity(AutoWifiNetConfigActivity.class).setup().get();
        View page = config.findViewById(android.R.id.content);
        assertShows(page, R.id.btnNext, "Next");
        assertShows(page, R.id.btnBack, "Back");
        assertShows(page, R.id.qrcode_configwifi_tv, "Set up Wi-Fi by QR code");
        assertShows(page, R.id.wired_btn, "Use a network cable");
        assertShows(page, R.id.tipTop, "Other ways to connect");
    }
}
