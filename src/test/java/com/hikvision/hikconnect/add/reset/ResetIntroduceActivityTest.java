/*
 * Drives the Wi-Fi redo of a W2S camera from its settings page to the one-step setup page, against
 * a stub cloud server started for each test. setUp registers the device under SERIAL with an
 * account, so the settings page can find it by the key_device_id extra. The test fakes a connected
 * Wi-Fi with a known SSID, finds the reconfigure row in the settings list, and follows each
 * started activity with the polling next helper. The final page must receive the serial, SSID and
 * password as extras and stay open when back is pressed while it waits.
 */
package com.hikvision.hikconnect.add.reset;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.wificonfig.smartconfig.AutoWifiNetConfigActivity;
import com.hikvision.hikconnect.add.wificonfig.smartconfig.AutoWifiOfflineDeviceActivity;
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.ys.devicemgr.DeviceManager;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** A W2S's Wi-Fi redone from its settings: the reset guide leads to the one-step setup of that W2S. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ResetIntroduceActivityTest {
    /**
     * One serial is shared by setUp, the settings intent, the reset guide extra and the final
     * check on the setup extras.
     */
    private static final String SERIAL = "Q13572468";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // The model is set to CS-W2S, the device kind this test expects to be routed to the reset
        // guide.
        cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1).model = "CS-W2S";
        DeviceManager.getDevice(SERIAL).remote();
    }

    /**
     * Closes the stub server after each test so the next setUp starts a fresh one.
     */
    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theResetGuideFromSettingsSetsUpTheWifiOfThatDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission and an enabled GPS provider are granted up front, because Android
        // ties reading the connected Wi-Fi's name to location access.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the phone is on the home Wi-Fi
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Makes the network manager re-read the network state after the shadow changed it.
        NetworkManager.getInstance().update();
        WifiInfo home = ShadowWifiInfo.newInstance();
        // HomeNet is the SSID later expected in the setup extras.
        shadowOf(home).setSSID("HomeNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);

        Intent intent = new Intent(app, DeviceSettingActivity.class);
        intent.putExtra("key_device_id", SERIAL);
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = settings.findViewById(com.hikvision.hikconnect.devicesetting.R.id.recycler_view);
        View reconfig = null;
        // The settings list fills in asynchronously, so this polls up to 200 times with 50 ms
        // sleeps, about ten seconds in all. A RecyclerView binds only rows near the viewport, so
        // each position is scrolled to and laid out before the reconfigure row is searched for.
        for (int i = 0; i < 200 && reconfig == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int p = 0; p < count && reconfig == null; p++) {
                list.scrollToPosition(p);
                layOut(list);
                reconfig = list.findViewById(com.hikvision.hikconnect.devicesetting.R.id.reconfig_wifi_layout);
            }
        }
        reconfig.performClick();

        // a W2S is sent to the reset guide, and on to the Wi-Fi page
        ResetIntroduceActivity guide = Robolectric.buildActivity(ResetIntroduceActivity.class,
                next(settings, ResetIntroduceActivity.class)).setup().get();
        guide.findViewById(R.id.btnReset).performClick();
        AutoWifiNetConfigActivity wifi = Robolectric.buildActivity(AutoWifiNetConfigActivity.class,
                next(guide, AutoWifiNetConfigActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) wifi.findViewById(R.id.edtPassword)).setText("wifi-pass-1");
        // The password typed just before this click must come back unchanged in the setup extras.
        wifi.findViewById(R.id.btnNext).performClick();

        // the one-step setup waits for this device (its reports are matched by serial)
        Intent setup = next(app, AutoWifiOfflineDeviceActivity.class);
        assertEquals(SERIAL, setup.getStringExtra("com.hikvision.hikconnectEXTRA_SERIAL_NO"));
        assertEquals("HomeNet", setup.getStringExtra("com.hikvision.hikconnectEXTRA_WIFI_SSID"));
        assertEquals("wifi-pass-1", setup.getStringExtra("com.hikvision.hikconnectEXTRA_WIFI_PWD"));
        // the setup page opens in its waiting state (its animation is cast to an AnimationDrawable)
        org.robolectric.android.controller.ActivityController<AutoWifiOfflineDeviceActivity> offline =
                Robolectric.buildActivity(AutoWifiOfflineDeviceActivity.class, setup).setup();
        // device_wifi_connecting is the waiting text. Comparing against the resource keeps the
        // check independent of the language.
        assertEquals(app.getString(R.string.device_wifi_connecting),
                ((android.widget.TextView) offline.get().findViewById(R.id.tvStatus)).getText().toString());
        // while it waits, back does not take the setup as finished
        offline.get().onBackPressed();
        assertFalse(offline.get().isFinishing());
        // The controller is taken down in lifecycle order once the checks are done.
        offline.pause().stop().destroy();
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms between tries, about ten
     * seconds in all. Each try pops one started intent from the activity's or the application's
     * shadow. Intents for other screens are dropped, so an earlier unrelated start does not block
     * the match. If no matching intent arrives, it throws an AssertionError naming the screen.
     */
    private static Intent next(Object from, Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                    : shadowOf((Application) from).getNextStartedActivity();
            if (started != null && started.getComponent() != null && screen.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(screen.getSimpleName() + " was not opened");
    }

    @Test
    public void theBackButtonShowsItsWord() {
        // Built directly with the serial and the from-settings flag, without the settings page or
        // polling, to check only the back button's label.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetIntroduceActivity.class)
                .putExtra("SerialNo", SERIAL).putExtra("key_is_from_device_setting", true);
        ResetIntroduceActivity reset = Robolectric.buildActivity(ResetIntroduceActivity.class, intent).setup().get();
        assertShows(reset.findViewById(android.R.id.content), com.hikvision.hikconnect.add.R.id.btnBack, "Back");
    }
}
