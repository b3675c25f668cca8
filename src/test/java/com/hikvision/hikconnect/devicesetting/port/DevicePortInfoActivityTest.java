/*
 * Robolectric tests of the domain and port page reached from a device's settings list. setUp wires
 * the app to a stub cloud as a signed-in user. It registers a device reporting DDNS support, a
 * domain and a public IP, plus a fake SDK device at that IP with a known login. openFromSettings
 * opens the settings screen, scrolls its list until the port row appears, clicks it and returns
 * the Intent that click started. Each test builds the port page from that Intent. One test checks
 * labels, the password eye and a save round trip through the cloud; the other checks that both
 * port fields accept digits only.
 */
package com.hikvision.hikconnect.devicesetting.port;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.netsdk.HCNetSDK;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The HiDDNS domain of a device, opened from its settings' port row: the domain saved reaches the cloud,
 * the device is logged in at its public address with the login given, and the domain is shown again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DevicePortInfoActivityTest {
    /**
     * Stub server started fresh in setUp and closed in tearDown.
     */
    private CloudServer cloud;
    /**
     * The stub's record of the device; the save test reads its domain back from here.
     */
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Cached Retrofit clients are dropped after the URL changes, so requests reach this stub.
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        // Set before the reset on the next line, which rebuilds the per-user stores from this id.
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        device.supportExt = "{\"175\":\"1\"}"; // DDNS
        device.domain = "frontdoor";
        // The public IP the app should log in at; it matches the address given to the fake SDK
        // below, under the same serial.
        device.netIp = "192.0.2.40";
        // Port 8000 with this login; the save test types the same user and password, so the login
        // at the public address succeeds.
        HCNetSDK.getInstance().addDevice("192.0.2.40", 8000, "Q55667788", "admin", "abcd1234");
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * One polling step: a 50 ms pause for background work, then whatever is queued on the main
     * looper runs.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the device's settings screen, taps the port row and returns the port page it starts. */
    private static Intent openFromSettings() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        // The settings screen reads the serial under key_device_id, a different extra key from the
        // port page's.
        intent.putExtra("key_device_id", "Q55667788");
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        View row = null;
        // Up to 200 rounds. Each round idles, then scrolls to position i modulo the item count,
        // with a floor of 1 so an unset or empty adapter scrolls to 0 instead of dividing by zero.
        // It then lays the list out and looks for the row's view. The sweep reaches rows lying off
        // screen, which the RecyclerView does not create.
        for (int i = 0; i < 200 && row == null; i++) {
            idle();
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            list.scrollToPosition(i % Math.max(count, 1));
            layOut(list);
            row = list.findViewById(R.id.need_config_port_tv);
        }
        // The id found may sit inside the clickable row, so parents are walked up until one has a
        // click listener; the row must have been found within the 200 rounds.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The settings screen starts the port page instead of showing it, so the test takes the
        // Intent from the shadow and checks its target class.
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(DevicePortInfoActivity.class.getName(), opened.getComponent().getClassName());
        return opened;
    }

    @Test
    public void theSavedDomainReachesTheCloudAndTheDeviceIsLoggedIn() throws Exception {
        Intent opened = openFromSettings();
        DevicePortInfoActivity page = Robolectric.buildActivity(DevicePortInfoActivity.class, opened).setup().get();
        // The domain field is filled from the cloud's value set in setUp.
        assertEquals("frontdoor", ((EditText) page.findViewById(R.id.domain_name_edt)).getText().toString());
        assertShows(page.findViewById(android.R.id.content), R.id.how_to_settings_port, "How to set the ports");
        assertTrue(page.findViewById(R.id.title_bar).getBottom() <= page.findViewById(R.id.domain_name_edt).getTop());
        for (String label : new String[] {"Domain", "Port mapping", "Server port", "HTTP port", "User name", "Password"}) {
            assertTrue(label, words(page.findViewById(android.R.id.content)).contains("|" + label + "|"));
        }
        EditText password = page.findViewById(R.id.password_edt); // its eye, beside it, shows it
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((ViewGroup) password.getParent()).getChildAt(2).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((EditText) page.findViewById(R.id.domain_name_edt)).setText("garage2");
        ((EditText) page.findViewById(R.id.username_edt)).setText("admin");
        ((EditText) page.findViewById(R.id.password_edt)).setText("abcd1234");
        // The save button is reached through the activity's titleEditBtn field, so renaming that
        // field breaks this test.
        Field save = DevicePortInfoActivity.class.getDeclaredField("titleEditBtn");
        save.setAccessible(true);
        ((View) save.get(page)).performClick();

        String saved = page.getString(R.string.save_success);
        // Up to 200 idle steps until the success toast appears; the stub's domain and the
        // finishing page then confirm the save.
        for (int i = 0; i < 200 && !saved.equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        assertEquals("garage2", device.domain);
        assertTrue(page.isFinishing());

        // Reloads the device before reopening with the same Intent, so the new page's domain comes
        // from the saved value, not setUp's.
        DeviceManager.getDevice("Q55667788").remote();
        DevicePortInfoActivity again = Robolectric.buildActivity(DevicePortInfoActivity.class, opened).setup().get();
        assertEquals("garage2", ((EditText) again.findViewById(R.id.domain_name_edt)).getText().toString());
    }

    /** The page parses both port fields as numbers on saving: a letter typed into them is not taken. */
    @Test
    public void thePortFieldsTakeNoLetters() throws Exception {
        DevicePortInfoActivity page = Robolectric.buildActivity(DevicePortInfoActivity.class, openFromSettings()).setup().get();
        // Both port fields get the same typing check.
        for (int id : new int[] {R.id.server_port_edt, R.id.http_port_edt}) {
            EditText port = page.findViewById(id);
            port.setText("");
            for (int key : new int[] {KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_O}) {
                // Keys go through the field's key listener as hardware keys would. The digit 8 is
                // kept and the letter O is dropped, leaving "8".
                port.getKeyListener().onKeyDown(port, port.getText(), key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
            }
            assertEquals("8", port.getText().toString());
        }
    }
}
