package com.hikvision.hikconnect.devicesetting.netupdate;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.KeyEvent;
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

/** The login page of a device upgrading over the network parses its port as a number: a letter typed into it is not taken. */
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
        cloud = CloudServer.start();
        cloud.state.addDevice(SignedInAccount.ann(cloud), "Q55667789", "ABCDEF", 1);
        DeviceManager.getDevice("Q55667789").remote();
        // as the device's storage and version row opens it while an upgrade is under way
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetUpdateLoginActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", 1)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667789");
        NetUpdateLoginActivity page = Robolectric.buildActivity(NetUpdateLoginActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        assertShows(page.findViewById(android.R.id.content), R.id.update_tv, "Update");
        EditText port = page.findViewById(R.id.local_port_et);
        port.setText("");
        for (int key : new int[] {KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_O}) {
            port.getKeyListener().onKeyDown(port, port.getText(), key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }

        assertEquals("8", port.getText().toString());
    }
}
