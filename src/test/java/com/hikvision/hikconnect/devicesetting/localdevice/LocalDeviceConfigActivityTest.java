/*
 * Tests the settings page for a LAN device, which logs in to the device through HCNetSDK before
 * loading a bundled web page. Each test registers a device with the SDK at its own address with
 * the same credentials and adds a matching LocalDevice to LocalDeviceManager. It then opens
 * LocalDeviceConfigActivity with that device's id. A wrong password must finish the page with the
 * SDK's password error. The right password must load the bundled asset page, and a password
 * reported through the page's "App" bridge must be saved on the device.
 */
package com.hikvision.hikconnect.devicesetting.localdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.elvoro.iVMS.ui.control.devices.config.JavaScriptinterface;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.netsdk.HCNetSDK;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A LAN device's settings page logs in to the device first; a wrong password shows the SDK's error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LocalDeviceConfigActivityTest {

    @Test
    public void aWrongDevicePasswordShowsThePasswordError() throws Exception {
        // Puts the phone on Wi-Fi before the device is added.
        LocalDeviceManagerTest.onWifi();
        HCNetSDK.getInstance().addDevice("10.0.0.14", 8000, "DS-7604NI0120260101AAWR000000014", "admin", "secret12").analogChannels = 1;
        LocalDevice device = LocalDeviceManagerTest.device("Shop", "10.0.0.14", 1);
        device.setPassword("wrong123");
        assertTrue(LocalDeviceManager.getInstance().addDevice(device));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalDeviceConfigActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", device.getId());
        LocalDeviceConfigActivity activity = Robolectric.buildActivity(LocalDeviceConfigActivity.class, intent).setup().get();
        // Polls up to 300 times at 50 ms (about 15 s) for the page to finish after the failed
        // login.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        // The toast must be the SDK password-error string, not a generic failure.
        assertEquals(activity.getString(com.elvoro.iVMS.R.string.kNetDvrErrorPasswordError), ShadowToast.getTextOfLatestToast());
    }

    /** After the login the page loads the bundled settings web app, which asks the app for the device. */
    @Test
    public void theRightPasswordOpensTheBundledSettingsPage() throws Exception {
        LocalDeviceManagerTest.onWifi();
        HCNetSDK.getInstance().addDevice("10.0.0.15", 8000, "DS-7604NI0120260101AAWR000000015", "admin", "secret12").analogChannels = 1;
        LocalDevice device = LocalDeviceManagerTest.device("Hall", "10.0.0.15", 1);
        // This password matches the one registered with the SDK, so the login succeeds.
        device.setPassword("secret12");
        assertTrue(LocalDeviceManager.getInstance().addDevice(device));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalDeviceConfigActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", device.getId());
        LocalDeviceConfigActivity activity = Robolectric.buildActivity(LocalDeviceConfigActivity.class, intent).setup().get();
        android.webkit.WebView webView = activity.findViewById(com.hikvision.hikconnect.devicesetting.R.id.local_device_config_webview);
        // Polls up to about 15 s until the WebView has loaded a URL.
        for (int i = 0; i < 300 && shadowOf(webView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String asset = Uri.parse(shadowOf(webView).getLastLoadedUrl()).getPath().substring("/android_asset/".length());
        try (InputStream in = activity.getAssets().open(asset)) {
            // The "\\A" delimiter makes the Scanner return the whole stream as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The page must both call App.getInfo() and define webSetInfo, the two sides of the
            // bridge named "App".
            assertTrue(page.contains("App.getInfo()") && page.contains("function webSetInfo"));
        }
    }

    /** A new password the settings page reports is kept as the device's password; its name stays. */
    @Test
    public void aPasswordFromTheSettingsPageIsKeptAsThePassword() throws Exception {
        LocalDeviceManagerTest.onWifi();
        HCNetSDK.getInstance().addDevice("10.0.0.17", 8000, "DS-7604NI0120260101AAWR000000017", "admin", "secret12").analogChannels = 1;
        LocalDevice device = LocalDeviceManagerTest.device("Gate", "10.0.0.17", 1);
        assertTrue(LocalDeviceManager.getInstance().addDevice(device));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalDeviceConfigActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", device.getId());
        LocalDeviceConfigActivity activity = Robolectric.buildActivity(LocalDeviceConfigActivity.class, intent).setup().get();
        android.webkit.WebView webView = activity.findViewById(com.hikvision.hikconnect.devicesetting.R.id.local_device_config_webview);
        // Polls until the page has registered its "App" JavaScript interface, which happens once
        // the login is done.
        for (int i = 0; i < 300 && shadowOf(webView).getJavascriptInterface("App") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((JavaScriptinterface) shadowOf(webView).getJavascriptInterface("App")).setPassword("newpass34");

        // The device is read back from LocalDeviceManager, so the check covers what was saved.
        LocalDevice kept = LocalDeviceManager.getInstance().getDevice(device.getId());
        assertEquals("newpass34", kept.password);
        assertEquals("Gate", kept.getName());
    }
}
