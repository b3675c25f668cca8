/*
 * Tests for the video-encryption screens against a stub cloud: setting a password turns encryption
 * on, and the device's verification code turns it off. setUp saves area 1 with the stub URL, opens
 * a session for a new account and stores it in AccountManager and CommonVariables. It then adds a
 * device whose third argument, "ABCDEF", is the code that later turns encryption off. Each test
 * loads the device with remote(), opens the password or close screen and acts on its widgets. It
 * then idles the main looper and checks the latest toast, whether the activity finished, the
 * stub's device fields and, through readBack, what the cloud returns.
 */
package com.hikvision.hikconnect.devicesetting.encrypt;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Video encryption: a password turns it on, the device's verification code turns it off; the
 * state reaches the cloud and comes back with the device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceEncryptTest {
    /**
     * Stub cloud, started fresh in setUp and closed in tearDown.
     */
    private CloudServer cloud;
    /**
     * The stub's device record; tests read encrypted and encryptPassword from it directly.
     */
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Drops cached HTTP clients so that requests are built after the custom URL above is set.
        RetrofitFactory.clearCache();
        // Area 1 is saved locally with the stub URL for both domains, and the account is placed in
        // the same area below.
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        // A session opened on the stub and stored in AccountManager makes the app's requests count
        // as signed in.
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        // "ABCDEF" is the code that the close test later enters to turn encryption off.
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Waits until the activity finishes, for at most 200 rounds of 50 ms (about 10 s), idling the
     * main looper each round.
     */
    private static void waitFor(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Fetches the device from the stub again, rather than reading the local copy, and returns its
     * encryption flag: the tests expect 1 when on and 0 when off.
     */
    private int readBack() throws Exception {
        return DeviceManager.getDevice("Q55667788").remote().getStatusInfo().getIsEncrypt();
    }

    @Test
    public void aPasswordTurnsEncryptionOn() throws Exception {
        // Loads the device locally before the screen looks it up by "deviceID".
        DeviceManager.getDevice("Q55667788").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceEncryptPasswordActivity.class);
        intent.putExtra("deviceID", "Q55667788");
        DeviceEncryptPasswordActivity activity =
                Robolectric.buildActivity(DeviceEncryptPasswordActivity.class, intent).setup().get();

        assertShows(activity.findViewById(android.R.id.content), R.id.cancel_btn, "Cancel");
        assertShows(activity.findViewById(android.R.id.content), R.id.password_save_btn, "Save");
        ((EditText) activity.findViewById(R.id.password_et)).setText("Vid3oKey");
        activity.findViewById(R.id.password_save_btn).performClick();
        waitFor(activity);

        // Finishing marks success; the stub must then hold the flag, the same password and, on
        // read-back, 1.
        assertTrue(activity.isFinishing());
        assertTrue(device.encrypted);
        assertEquals("Vid3oKey", device.encryptPassword);
        assertEquals(1, readBack());
    }

    @Test
    public void aShortPasswordIsToldTooShortOnLeavingTheField() throws Exception {
        DeviceManager.getDevice("Q55667788").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceEncryptPasswordActivity.class);
        intent.putExtra("deviceID", "Q55667788");
        DeviceEncryptPasswordActivity activity =
                Robolectric.buildActivity(DeviceEncryptPasswordActivity.class, intent).setup().get();
        EditText password = activity.findViewById(R.id.password_et);

        // The length check runs when the field loses focus, so focus is given, the text set and
        // focus taken away; idling then delivers the toast.
        password.requestFocus();
        password.setText("abc");
        password.clearFocus();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.password_too_short), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortPasswordIsNotSavedToTheDevice() throws Exception {
        DeviceManager.getDevice("Q55667788").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceEncryptPasswordActivity.class);
        intent.putExtra("deviceID", "Q55667788");
        DeviceEncryptPasswordActivity activity =
                Robolectric.buildActivity(DeviceEncryptPasswordActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.password_et)).setText("abc");
        activity.findViewById(R.id.password_save_btn).performClick();
        // A fixed pause instead of a condition: success here is that nothing reaches the stub, so
        // there is no event to wait for.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.password_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(device.encrypted);
    }

    @Test
    public void savingWithoutANetworkSaysSo() throws Exception {
        DeviceManager.getDevice("Q55667788").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceEncryptPasswordActivity.class);
        intent.putExtra("deviceID", "Q55667788");
        DeviceEncryptPasswordActivity activity =
                Robolectric.buildActivity(DeviceEncryptPasswordActivity.class, intent).setup().get();
        ConnectivityManager phone = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager reports a disconnected Wi-Fi network.
        shadowOf(phone).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // NetworkManager holds its own view of connectivity, so it is refreshed after each change.
        NetworkManager.getInstance().update();
        try {
            ((EditText) activity.findViewById(R.id.password_et)).setText("Vid3oKey");
            activity.findViewById(R.id.password_save_btn).performClick();

            // The toast is read without idling the looper.
            assertEquals("Saving failed. Check the network.", ShadowToast.getTextOfLatestToast());
        } finally {
            // Connectivity is restored in finally so that a failed assertion does not leave later
            // tests offline.
            shadowOf(phone).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            NetworkManager.getInstance().update();
        }
    }

    @Test
    public void theVerificationCodeTurnsItOffAndAWrongOneIsRefused() throws Exception {
        // Encryption is turned on in the stub before the device is loaded, so the local copy
        // starts encrypted.
        device.encrypted = true;
        device.encryptPassword = "Vid3oKey";
        DeviceManager.getDevice("Q55667788").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceEncryptCloseActivity.class);
        intent.putExtra("device_id", "Q55667788");
        DeviceEncryptCloseActivity activity =
                Robolectric.buildActivity(DeviceEncryptCloseActivity.class, intent).setup().get();
        assertShows(activity.findViewById(android.R.id.content), R.id.cancel_btn, "Cancel");
        assertShows(activity.findViewById(android.R.id.content), R.id.confirm_button, "OK");
        EditText code = activity.findViewById(R.id.phone_no_et);

        code.setText("ZZZZZZ");
        activity.findViewById(R.id.confirm_button).performClick();
        // Polls until any toast appears, for at most 300 rounds (about 15 s).
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.register_verify_code_is_incorrect), ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the stub's device encrypted.
        assertTrue(device.encrypted);

        // Matches the code given to addDevice in setUp.
        code.setText("ABCDEF");
        activity.findViewById(R.id.confirm_button).performClick();
        waitFor(activity);

        // On success the screen finishes with RESULT_OK, and the cloud reports 0 when read back.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(device.encrypted);
        assertEquals(0, readBack());
    }
}
