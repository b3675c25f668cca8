package com.hikvision.hikconnect.devicesetting.netupdate;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The login page of a device upgrading over the network parses its port as a number: a letter typed into it is not taken.
 * It names its fields under its title, and the password's eye shows the password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class NetUpdateLoginPortInputTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void thePortFieldTakesNoLetters() throws Exception {
        NetUpdateLoginActivity page = openLogin();
        assertFalse(page.isFinishing());
        assertShows(page.findViewById(android.R.id.content), R.id.update_tv, "Update");
        EditText port = page.findViewById(R.id.local_port_et);
        port.setText("");
        for (int key : new int[] {KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_O}) {
            port.getKeyListener().onKeyDown(port, port.getText(), key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }

        assertEquals("8", port.getText().toString());
    }

    /** The login page names its fields under its title; the password starts hidden and its eye shows it. */
    @Test
    public void theFieldsAreNamedAndTheEyeShowsThePassword() throws Exception {
        NetUpdateLoginActivity page = openLogin();
        View content = page.findViewById(android.R.id.content);
        layOut(content);
        assertTrue(page.findViewById(R.id.title_bar).getBottom() <= page.findViewById(R.id.local_ip_et).getTop());
        for (String label : new String[] {"IP address", "Port", "User name", "Password"}) {
            assertTrue(label, words(content).contains("|" + label + "|"));
        }
        EditText password = page.findViewById(R.id.password_et);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        View eye = ((ViewGroup) password.getParent()).getChildAt(2);
        assertTrue(eye.isShown() && eye.getWidth() > 0);
        eye.performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /** The login page as the device's storage and version row opens it while an upgrade is under way. */
    private NetUpdateLoginActivity openLogin() throws Exception {
        cloud = CloudServer.start();
        cloud.state.addDevice(SignedInAccount.ann(cloud), "Q55667789", "ABCDEF", 1);
        DeviceManager.getDevice("Q55667789").remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetUpdateLoginActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", 1)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667789");
        return Robolectric.buildActivity(NetUpdateLoginActivity.class, intent).setup().get();
    }
}
