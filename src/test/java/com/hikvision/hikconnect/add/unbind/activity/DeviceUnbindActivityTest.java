/*
 * Drives unbinding a device that another account owns, against a CloudServer stub with ann signed
 * in. unbindPage searches the serial with no verify code and expects a failure dialog. Its neutral
 * button opens DeviceUnbindActivity, which the helper builds and waits on until the cloud has
 * issued a code under "UNBIND:ann". The tests then unbind with the device password and that code,
 * fetch a new picture code with the server down, toggle password visibility, and check button
 * words. Sadp and HCNetSDK are shared instances, so tearDown removes what each test registered.
 * The network type is per JVM, so the no-Wi-Fi test restores Wi-Fi in a finally block.
 */
package com.hikvision.hikconnect.add.unbind.activity;

import com.hikvision.hikconnect.sdk.common.NetworkManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.search.SeriesNumSearchActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.netsdk.HCNetSDK;
import com.sadp.Sadp;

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
import org.robolectric.shadows.ShadowToast;

/** A device another account holds, found by its serial, is unbound from it on the LAN. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceUnbindActivityTest {
    /**
     * One serial is used for the cloud record, the Sadp entry and the HCNetSDK entry, and tearDown
     * removes each of them by it.
     */
    private static final String SERIAL = "Q55555555";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // Signs in ann, so the unbind page's verify code is issued under the key "UNBIND:ann".
        SignedInAccount.ann(cloud);
    }

    @After
    public void tearDown() {
        cloud.close();
        // Sadp and HCNetSDK entries are removed by the same serial, address and port they were
        // added with; otherwise later tests would still find the device on the LAN.
        Sadp.getInstance().removeDevice(SERIAL);
        HCNetSDK.getInstance().removeDevice("192.0.2.55", 8000);
    }

    /**
     * Polls at most 250 times, 50 ms apart, about 12.5 s. It returns silently on timeout, so every
     * caller asserts afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The serial searched, the failure's unbind button tapped: the unbind page it opens, its code sent. */
    private DeviceUnbindActivity unbindPage() throws InterruptedException {
        // Only the serial is passed, with no verify code, so the search ends in the failure
        // dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesNumSearchActivity.class)
                .putExtra(SeriesNumSearchActivity.KEY_SERIAL_NO, SERIAL);
        SeriesNumSearchActivity search = Robolectric.buildActivity(SeriesNumSearchActivity.class, intent).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        // The expected message is built from the same format resource with 105001 filled in, so
        // this check follows the resource's wording.
        assertEquals(search.getString(R.string.query_camera_fail_with_code, 105001),
                shadowOf(failed).getMessage().toString());
        failed.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idles once so that work posted by the button click runs before the started activities
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(search).getNextStartedActivity();
        // a permission request may go first, by action only
        while (opened != null && opened.getComponent() == null) {
            opened = shadowOf(search).getNextStartedActivity();
        }
        assertEquals(DeviceUnbindActivity.class.getName(), opened.getComponent().getClassName());

        DeviceUnbindActivity unbind = Robolectric.buildActivity(DeviceUnbindActivity.class, opened).setup().get();
        // Waits for both conditions: the code field must be inflated, and the cloud stub must have
        // issued a code, since the tests read that code.
        waitFor(() -> unbind.findViewById(R.id.edit_verify_code) != null && cloud.state.verifyCode("UNBIND:ann") != null);
        return unbind;
    }

    @Test
    public void aDeviceOfAnotherAccountIsUnboundFromIt() throws Exception {
        CloudState.Account bob = cloud.state.addAccount("bob", "secret");
        // bob owns the device, which makes ann's search fail and leads to the unbind path.
        CloudState.Device device = cloud.state.addDevice(bob, SERIAL, "ABCDEF", 1);
        Sadp.getInstance().addDevice(SERIAL, "aa:bb:cc:dd:ee:55", "192.0.2.55", 8000);
        // The device is reachable on the LAN and logs in with admin and this password, which is
        // what the page checks before unbinding.
        HCNetSDK.getInstance().addDevice("192.0.2.55", 8000, SERIAL, "admin", "Abcdef123");

        DeviceUnbindActivity unbind = unbindPage();
        assertNotNull(unbind.findViewById(R.id.edit_verify_code));
        ((EditText) unbind.findViewById(R.id.edit_device_password)).setText("Abcdef123");
        ((EditText) unbind.findViewById(R.id.edit_verify_code)).setText(cloud.state.verifyCode("UNBIND:ann"));
        unbind.findViewById(R.id.ensure_btn).performClick();
        // An owner of null in the cloud state shows the unbind reached the server.
        waitFor(() -> device.getOwner() == null);

        assertNull(device.getOwner());
        // The toast can come after the owner changes, so the test waits for it separately.
        waitFor(() -> unbind.getString(R.string.unbind_device_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(unbind.getString(R.string.unbind_device_success), ShadowToast.getTextOfLatestToast());
    }

    /** A new picture code that cannot be fetched says so. */
    @Test
    public void aPictureCodeThatCannotBeFetchedSaysSo() throws Exception {
        cloud.state.addDevice(cloud.state.addAccount("bob", "secret"), SERIAL, "ABCDEF", 1);
        Sadp.getInstance().addDevice(SERIAL, "aa:bb:cc:dd:ee:55", "192.0.2.55", 8000);
        DeviceUnbindActivity unbind = unbindPage();
        // The server is closed only after the page is ready, so only the refresh request below
        // fails.
        cloud.close();

        unbind.findViewById(R.id.refresh_verify_code_btn).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(unbind.getString(R.string.hc_public_operational_fail), ShadowToast.getTextOfLatestToast());
    }

    /** The device password starts hidden, and the first tap on its eye shows it. */
    @Test
    public void theEyesFirstTapShowsTheDevicePassword() throws Exception {
        cloud.state.addDevice(cloud.state.addAccount("bob", "secret"), SERIAL, "ABCDEF", 1);
        Sadp.getInstance().addDevice(SERIAL, "aa:bb:cc:dd:ee:55", "192.0.2.55", 8000);
        HCNetSDK.getInstance().addDevice("192.0.2.55", 8000, SERIAL, "admin", "Abcdef123");
        DeviceUnbindActivity unbind = unbindPage();
        EditText password = unbind.findViewById(R.id.edit_device_password);
        // Before any tap, the field masks its text through PasswordTransformationMethod.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        unbind.findViewById(R.id.pwd_status_cb).performClick();

        // After one tap the method switches to one that shows the characters.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }

    @Test
    public void theUnbindButtonsShowTheirWords() throws Exception {
        cloud.state.addDevice(cloud.state.addAccount("bob", "secret"), SERIAL, "ABCDEF", 1);
        Sadp.getInstance().addDevice(SERIAL, "aa:bb:cc:dd:ee:55", "192.0.2.55", 8000);
        DeviceUnbindActivity unbind = unbindPage();
        View page = unbind.findViewById(android.R.id.content);
        assertShows(page, R.id.ensure_btn, "OK");
        assertShows(page, R.id.refresh_verify_code_btn, "Refresh");
        // A top of 0 puts the title bar at the very top of the window content.
        assertEquals(0, unbind.findViewById(R.id.title_bar).getTop());
    }

    @Test
    public void theNoWifiPagesButtonsShowTheirWords() throws Exception {
        // the phone is on a network other than Wi-Fi (the network state is kept per JVM: Wi-Fi again after)
        network(ConnectivityManager.TYPE_ETHERNET);
        // The finally block puts the phone back on Wi-Fi even if an assertion fails, because the
        // network state outlives this test.
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceUnbindActivity.class)
                    .putExtra("key_device_serial_no", SERIAL).putExtra("key_support_wifi_unbind", true);
            DeviceUnbindActivity unbind = Robolectric.buildActivity(DeviceUnbindActivity.class, intent).setup().get();
            // Waits for the no-Wi-Fi layout, which is inflated only after the page checks the
            // network type.
            waitFor(() -> unbind.findViewById(R.id.go_set_wifi) != null);
            View page = unbind.findViewById(android.R.id.content);
            assertShows(page, R.id.go_set_wifi, "Wi-Fi settings");
            assertShows(page, R.id.has_add_link_tips, "Added by another account?");
        } finally {
            network(ConnectivityManager.TYPE_WIFI);
        }
    }

    /**
     * Sets a connected active network of the given type on the ConnectivityManager shadow, then
     * calls update on the NetworkManager instance so it takes in the change.
     */
    private static void network(int type) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        NetworkManager.getInstance().update();
    }
}
