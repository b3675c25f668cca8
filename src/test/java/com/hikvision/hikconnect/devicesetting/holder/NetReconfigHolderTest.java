/*
 * Drives network reconfiguration of an already-added camera from its settings screen through to
 * the phone joining the camera's hotspot, under Robolectric and against a local cloud stub. setUp
 * signs a test account in against the stub and gives it one camera, then loads that camera into
 * DeviceManager. The test fakes location permission, GPS and a connected home Wi-Fi, then walks
 * settings, hotspot intro, reset hint, Wi-Fi input and connect page. Each screen is built from the
 * intent the one before it started, found by next(). The test finally checks ApBootBlock's config
 * info and the Wi-Fi network the app configured.
 */
package com.hikvision.hikconnect.devicesetting.holder;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.add.component.wificonfig.ap.ApBootBlock;
import com.hikvision.hikconnect.add.component.wificonfig.ap.activity.ApInputWifiInfoActivity;
import com.hikvision.hikconnect.add.component.wificonfig.ap.activity.NewApConnectDeviceWifiActivity;
import com.hikvision.hikconnect.add.reset.ResetDeviceHintActivity;
import com.hikvision.hikconnect.add.wificonfig.ap.activity.ApOpenDeviceWiFiActivity;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.ys.pub.ap.NetConfigPurpose;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Redoing the network of an added camera from its settings: the hotspot pages set up the camera's own hotspot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class NetReconfigHolderTest {
    /**
     * The serial is used as the intent extra and as the text the reset hint must show, and the
     * expected hotspot SSID is derived from it as "HAP_" plus the serial.
     */
    private static final String SERIAL = "Q24681357";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // The stub starts first because every later step needs its URL.
        cloud = CloudServer.start();
        // The server URL is set before RetrofitFactory's cache is cleared, so that clients made
        // afterwards use the stub's address.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        // Area 1 is registered both in the stub and in the app, with both domains pointing at the
        // stub.
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        // Saving the stub's session ids makes later requests from the app run as the signed-in
        // account.
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        // "ABCDEF" is the same text the test later types into the verification-code dialog.
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        device.supportExt = "{\"106\":\"1\"}"; // AP mode
        // Loads the camera into DeviceManager before the settings screen asks for it by serial.
        DeviceManager.getDevice(SERIAL).remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void reconfiguringTheNetworkLeadsToTheCamerasHotspot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android only reports the connected Wi-Fi's SSID when location permission is granted and
        // location is on, so both are faked before the SSID is set.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the phone is on the home Wi-Fi
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // NetworkManager is refreshed after the shadow network is set; otherwise it would keep the
        // state it read earlier.
        NetworkManager.getInstance().update();
        // The SSID "HomeNet" is what the input screen should take, and it is checked later as the
        // config's remark.
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        shadowOf(home).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);

        Intent intent = new Intent(app, DeviceSettingActivity.class);
        intent.putExtra("key_device_id", SERIAL);
        // setup() runs the activity through create, start and resume.
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        View reconfig = null;
        // Polls up to 200 times at 50 ms (about 10 s), idling the main looper so loaded rows get
        // bound. It scrolls to each position in turn because RecyclerView only lays out rows in
        // view.
        for (int i = 0; i < 200 && reconfig == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            for (int p = 0; p < count && reconfig == null; p++) {
                list.scrollToPosition(p);
                layOut(list);
                reconfig = list.findViewById(R.id.reconfig_wifi_layout);
            }
        }
        // words(reconfig) is used as the failure message, so a failure shows the row's text.
        assertTrue(words(reconfig), reconfig.getHeight() > 0 && words(reconfig).contains("|Config network|"));
        // Tapping the row opens a confirmation dialog; only its positive button moves on to the
        // hotspot page.
        reconfig.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the hotspot page hands a camera on to the reset hint, which shows the camera's serial
        Activity open = Robolectric.buildActivity(ApOpenDeviceWiFiActivity.class, next(settings, ApOpenDeviceWiFiActivity.class)).setup().get();
        ResetDeviceHintActivity hint = Robolectric.buildActivity(ResetDeviceHintActivity.class, next(open, ResetDeviceHintActivity.class)).setup().get();
        assertEquals(SERIAL, ((TextView) hint.findViewById(com.hikvision.hikconnect.add.R.id.device_serial_tv)).getText().toString());
        ((android.widget.CheckBox) hint.findViewById(com.hikvision.hikconnect.add.R.id.device_started_checkbox)).setChecked(true);
        // The test ticks the started checkbox before pressing the sure button.
        hint.findViewById(com.hikvision.hikconnect.add.R.id.sure_btn).performClick();

        // the home Wi-Fi the phone is on is taken for the camera
        ApInputWifiInfoActivity input = Robolectric.buildActivity(ApInputWifiInfoActivity.class, next(hint, ApInputWifiInfoActivity.class)).setup().get();
        // Idling lets the input screen fill in the connected SSID before the password is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) input.findViewById(com.hikvision.hikconnect.add.component.R.id.edit_wifi_password)).setText("wifi-pass-1");
        input.findViewById(com.hikvision.hikconnect.add.component.R.id.ensure_btn).performClick();
        Activity connect = Robolectric.buildActivity(NewApConnectDeviceWifiActivity.class, next(input, NewApConnectDeviceWifiActivity.class)).setup().get();
        // The purpose and remark are read from ApBootBlock's shared config info after the input
        // screen has finished.
        assertEquals(NetConfigPurpose.RECONFIG_NETWORK, ApBootBlock.INSTANCE.getConfigInfo().getPurpose());
        assertEquals("HomeNet", ApBootBlock.INSTANCE.getConfigInfo().getRemark());

        // no verification code is kept for an added camera: the user types the one on its label
        connect.findViewById(com.hikvision.hikconnect.add.component.R.id.link_network_btn).performClick();
        // The latest dialog is the verification-code prompt opened by the link button.
        AlertDialog codeDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextView) codeDialog.findViewById(com.hikvision.hikconnect.add.component.R.id.new_password)).setText("ABCDEF");
        codeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the dialog, which ends with the hotspot network being
        // configured on the Wi-Fi manager.
        shadowOf(Looper.getMainLooper()).idle();

        // the phone is sent to join the camera's own hotspot, named after its serial
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Android stores WifiConfiguration SSIDs and keys wrapped in double quotes, so the quoted
        // form is compared; the last match wins.
        WifiConfiguration joined = null;
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) {
            if (("\"HAP_" + SERIAL + "\"").equals(c.SSID)) joined = c;
        }
        assertNotNull(joined);
        // The expected key is "AP" followed by the code typed into the dialog.
        assertEquals("\"APABCDEF\"", joined.preSharedKey);
        assertEquals(SERIAL, ApBootBlock.INSTANCE.getConfigInfo().getSsid());
    }

    /**
     * Idles the looper and pops started intents up to 200 times at 50 ms. It returns the first
     * whose component class matches screen, and intents for other screens are dropped along the
     * way. If none turns up in about 10 s, it throws an AssertionError naming the screen.
     */
    private static Intent next(Activity from, Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null && started.getComponent() != null && screen.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(screen.getSimpleName() + " was not opened");
    }
}
