/*
 * Drives the hotspot setup the way a user would and checks the words each page shows. openWifiPage
 * prepares the emulated location and Wi-Fi state and the shared add-device data. It then opens the
 * setup-type choice, clicks the hotspot option and builds the home Wi-Fi page from the intent that
 * click started. The first test goes on from there to the hotspot-join page, and the second checks
 * the hint dialog the Wi-Fi page shows when it opens.
 */
package com.hikvision.hikconnect.add.component.wificonfig.ap.activity;

import static org.junit.Assert.assertEquals;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.hikvision.hikconnect.add.choose.WirelessDeviceConfigTypeChooseActivity;
import com.hikvision.hikconnect.add.component.R;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType;
import com.hikvision.ys.pub.ap.NetConfigPurpose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/** The hotspot setup's two pages (the home Wi-Fi, then joining the camera's hotspot) show words on their buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ApWifiPagesWordsTest {

    /**
     * Runs the main looper's pending tasks first, because a click may post the start rather than
     * start at once, then takes the oldest started intent and fails if no page was started.
     */
    private static Intent next(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** The home Wi-Fi page, reached from the choice of setup by hotspot as the user does. */
    private static ApInputWifiInfoActivity openWifiPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission, an enabled GPS provider and a current connection named "HomeNet"
        // with network id 1 are all set on the emulated system before any page is built.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        shadowOf(home).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        // The add-device data is one shared instance, filled here with a wireless camera's type,
        // serial, code and purpose; netConfigType is set to null so a value left from an earlier
        // use of the instance does not carry into this run.
        AddDeviceDataInstance data = AddDeviceDataInstance.getInstance();
        data.setAddDeviceType(AddDeviceType.WIRELESS_IPC);
        data.setDeviceSerial("Q13572469");
        data.veriCode = "ABCDEF";
        data.netConfigPurpose = NetConfigPurpose.DEVICE_ADD;
        data.netConfigType = null;

        WirelessDeviceConfigTypeChooseActivity choose = Robolectric.buildActivity(WirelessDeviceConfigTypeChooseActivity.class).setup().get();
        choose.findViewById(com.hikvision.hikconnect.add.R.id.ap_layout).performClick();
        // The page is built from the intent the click started, so it receives whatever extras the
        // choice page put there.
        ApInputWifiInfoActivity input = Robolectric.buildActivity(ApInputWifiInfoActivity.class, next(choose)).setup().get();
        // Idling again lets work the page posted while starting run to completion, including the
        // hint dialog the second test finds by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return input;
    }

    @Test
    public void theHotspotSetupPagesShowTheirButtonsWords() {
        ApInputWifiInfoActivity input = openWifiPage();
        View page = input.findViewById(android.R.id.content);
        assertShows(page, R.id.change_wifi_btn, "Change Wi-Fi");
        assertShows(page, R.id.ensure_btn, "Next");
        assertShows(page, R.id.wired_connection, "Use a network cable");
        assertShows(page, R.id.not_support_5G_tips, "The device does not support 5 GHz Wi-Fi. Use a 2.4 GHz network.");
        assertShows(page, R.id.not_support_5G_img, "The device does not support 5 GHz Wi-Fi. Use a 2.4 GHz network.");
        // A top of zero means the title bar sits at the very top of the page's content.
        assertEquals(0, input.findViewById(R.id.title_bar).getTop());

        input.findViewById(R.id.ensure_btn).performClick();
        Activity connect = Robolectric.buildActivity(NewApConnectDeviceWifiActivity.class, next(input)).setup().get();
        page = connect.findViewById(android.R.id.content);
        assertShows(page, R.id.enter_setting_btn, "Wi-Fi settings");
        assertShows(page, R.id.add_cant_connect, "Can't connect?");
        assertShows(page, R.id.link_network_btn, "Connect");
        assertShows(page, R.id.change_wifi_by_yourself_tv, "Switch Wi-Fi yourself");
        assertEquals(0, connect.findViewById(R.id.title_bar).getTop());
        ImageView refresh = connect.findViewById(R.id.refresh_wifi_change_btn);
        assertNotNull(refresh.getDrawable());
        // A drawable alone does not show the icon is visible, so its laid-out width and height
        // must also be positive.
        assertTrue(refresh.getWidth() > 0 && refresh.getHeight() > 0);
        connect.findViewById(R.id.link_network_btn).performClick();
        // After Connect is clicked, the tip on the same page shows the connecting text.
        assertShows(page, R.id.change_wifi_tip, "Device wifi connecting");
    }

    @Test
    public void theWifiPageOpensWithAHintThatItsOkCloses() {
        ApInputWifiInfoActivity input = openWifiPage();
        DialogFragment hint = (DialogFragment) input.getSupportFragmentManager().findFragmentByTag("show wifi input");
        View shown = hint.requireView();
        assertShows(shown, R.id.complete, "OK");
        // The bars on both sides make the match cover one whole text in words' output, not part of
        // a longer one.
        assertTrue(words(shown).contains("|Enter the Wi-Fi the device should join.|"));
        shown.findViewById(R.id.complete).performClick();
        // Dismissing a dialog fragment is committed on the main looper, so the looper is idled
        // before the fragment is looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(input.getSupportFragmentManager().findFragmentByTag("show wifi input"));
    }
}
