/*
 * Drives a wireless camera's network setup down the hotspot path against a stub cloud, with the
 * phone's location, network and Wi-Fi state faked on Robolectric shadows. The add-device singleton
 * is loaded with the values the earlier steps would leave. Each page is then built from the intent
 * the previous page started, found by next, which also checks that the page is declared in the
 * manifest. The run ends by checking the Wi-Fi network the phone was told to join. A second test
 * checks the text on the choice page's rows. Both tests start the stub cloud, and tearDown closes
 * it.
 */
package com.hikvision.hikconnect.add.choose;

import android.view.View;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.hikvision.hikconnect.add.component.wificonfig.ap.ApBootBlock;
import com.hikvision.hikconnect.add.component.wificonfig.ap.activity.ApInputWifiInfoActivity;
import com.hikvision.hikconnect.add.component.wificonfig.ap.activity.NewApConnectDeviceWifiActivity;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType;
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType;
import com.hikvision.ys.pub.ap.NetConfigPurpose;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** A wireless camera's network setup, chosen after its reset: the hotspot setup hands the camera the home Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class WirelessDeviceConfigTypeChooseActivityTest {
    private static final String SERIAL = "Q13572468";
    /**
     * Each test must assign this field, because tearDown closes it without a null check.
     */
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void choosingTheHotspotSetupSendsThePhoneToTheCamerasHotspot() throws Exception {
        cloud = CloudServer.start();
        SignedInAccount.ann(cloud);
        // Registers the device with a null account argument and the same verification code that
        // the singleton is given below.
        cloud.state.addDevice(null, SERIAL, "ABCDEF", 1);
        Application app = RuntimeEnvironment.getApplication();
        // On Android, reading the connected SSID needs location permission and location turned on,
        // so both are set before any page runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the phone is on the home Wi-Fi
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // NetworkManager is refreshed after the shadow's active network is set, so it reads the
        // Wi-Fi connection faked just above.
        NetworkManager.getInstance().update();
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        shadowOf(home).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        // what the search by serial and the reset guides leave
        AddDeviceDataInstance data = AddDeviceDataInstance.getInstance();
        data.setAddDeviceType(AddDeviceType.WIRELESS_IPC);
        data.setDeviceSerial(SERIAL);
        // The expected hotspot key at the end is AP followed by this code, in quotes: "APABCDEF".
        data.veriCode = "ABCDEF";
        data.netConfigPurpose = NetConfigPurpose.DEVICE_ADD;

        WirelessDeviceConfigTypeChooseActivity choose = Robolectric.buildActivity(WirelessDeviceConfigTypeChooseActivity.class).setup().get();
        // Clicking the hotspot row must record AP mode in the singleton before the next page
        // opens.
        choose.findViewById(com.hikvision.hikconnect.add.R.id.ap_layout).performClick();
        assertEquals(NetConfigType.AP_MODE, data.netConfigType);

        // next waits until the choice page has started the Wi-Fi input page and returns that
        // intent.
        ApInputWifiInfoActivity input = Robolectric.buildActivity(ApInputWifiInfoActivity.class, next(choose, ApInputWifiInfoActivity.class)).setup().get();
        // Idling the main looper lets the page post its hint dialog, which must exist before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        // the hint shown over the page is closed by its OK
        androidx.fragment.app.DialogFragment hint = (androidx.fragment.app.DialogFragment) input.getSupportFragmentManager().findFragmentByTag("show wifi input");
        // The dialog fragment's own view is searched, because the OK button is in the fragment's
        // layout and not in the activity's.
        TextView complete = hint.requireView().findViewById(com.hikvision.hikconnect.add.component.R.id.complete);
        assertEquals("OK", complete.getText().toString());
        complete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK must remove the fragment itself, not just hide it, so the tag lookup finds nothing
        // once the looper has run.
        assertNull(input.getSupportFragmentManager().findFragmentByTag("show wifi input"));
        ((TextView) input.findViewById(com.hikvision.hikconnect.add.component.R.id.edit_wifi_password)).setText("wifi-pass-1");
        input.findViewById(com.hikvision.hikconnect.add.component.R.id.ensure_btn).performClick();
        Activity connect = Robolectric.buildActivity(NewApConnectDeviceWifiActivity.class, next(input, NewApConnectDeviceWifiActivity.class)).setup().get();
        // The hotspot name is HAP_ followed by the serial, giving HAP_Q13572468 here.
        assertEquals("Connect the phone to the device's Wi-Fi hotspot HAP_" + SERIAL + ".", ((TextView) connect.findViewById(
                com.hikvision.hikconnect.add.component.R.id.step_second_tips_view)).getText().toString());
        // The purpose set in the singleton must have reached the AP setup block by the time this
        // page is shown.
        assertEquals(NetConfigPurpose.DEVICE_ADD, ApBootBlock.INSTANCE.getConfigInfo().getPurpose());
        connect.findViewById(com.hikvision.hikconnect.add.component.R.id.link_network_btn).performClick();
        // Idling lets the join request started by the button reach the WifiManager shadow before
        // it is inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // the phone is sent to join the camera's hotspot, named after its serial, keyed by its verification code
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration joined = null;
        // Configured SSIDs are held in double quotes, as WifiConfiguration requires for text
        // SSIDs, so the quoted hotspot name is compared.
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (("\"HAP_" + SERIAL + "\"").equals(c.SSID)) joined = c;
        }
        assertNotNull(joined);
        assertEquals("\"APABCDEF\"", joined.preSharedKey);
    }

    /**
     * Polls up to 200 times, 50 ms apart (about ten seconds), for the page to start an activity of
     * the given class, idling the main looper each round so posted work runs.
     * getNextStartedActivity removes each intent it returns, so intents for other pages are
     * consumed and skipped. Throws AssertionError if the page never opens.
     */
    private static Intent next(Activity from, Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null && started.getComponent() != null && screen.getName().equals(started.getComponent().getClassName())) {
                // a page the manifest does not declare cannot be opened on a phone
                assertNotNull(screen.getSimpleName() + " is not in the manifest", from.getPackageManager().resolveActivity(started, 0));
                return started;
            }
            // The sleep gives background threads time to post their results before the next idle.
            Thread.sleep(50);
        }
        throw new AssertionError(screen.getSimpleName() + " was not opened");
    }

    @Test
    public void theSetupChoicesShowTheirWords() throws Exception {
        cloud = CloudServer.start();
        AddDeviceDataInstance data = AddDeviceDataInstance.getInstance();
        data.setAddDeviceType(AddDeviceType.WIRELESS_IPC);
        // netConfigType is cleared because the singleton is shared, so a value left by the other
        // test cannot change this page.
        data.netConfigType = null;
        WirelessDeviceConfigTypeChooseActivity choose = Robolectric.buildActivity(WirelessDeviceConfigTypeChooseActivity.class).setup().get();
        View page = choose.findViewById(android.R.id.content);
        assertShows(page, com.hikvision.hikconnect.add.R.id.ap_layout, "Blue light flashes quickly");
        assertShows(page, com.hikvision.hikconnect.add.R.id.smart_layout, "Blue and red lights flash");
        assertShows(page, com.hikvision.hikconnect.add.R.id.old_smart_layout, "Blue light flashes slowly");
        assertShows(page, com.hikvision.hikconnect.add.R.id.wired_connection, "Use a network cable");
        // A title bar with top 0 has nothing placed above it.
        assertEquals(0, choose.findViewById(com.hikvision.hikconnect.add.R.id.title_bar).getTop());
    }
}
