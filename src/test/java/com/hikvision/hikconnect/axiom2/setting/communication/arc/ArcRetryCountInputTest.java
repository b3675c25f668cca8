/*
 * Checks that the retry count field accepts digits but not letters. After the page binds the hub's
 * retry count of 3, the test clears the field and feeds key-down events for 5 and the letter O
 * through the field's key listener, expecting only "5". The waits are explicit loops that sleep
 * and drain the main looper.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The alarm receiving centre page parses the retry count as a number on saving: a letter typed into it is not taken. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ArcRetryCountInputTest {
    private static final String ARC = "/ISAPI/SecurityCP/Configuration/ARC";

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRetryCountTakesNoLetters() throws Exception {
        cloud = CloudServer.start();
        CloudState.Device hub = cloud.state.addDevice(SignedInAccount.ann(cloud), "Q68024681", "ABCDEF", 1);
        hub.isapi.put(ARC + "/capabilities", "{\"ARCCap\":{\"port\":{\"min\":1,\"max\":65535}}}");
        // The retry count is seeded as 3 so its appearance in the field marks the end of loading.
        hub.isapi.put(ARC, "{\"List\":[{\"ARC\":{\"id\":1,\"enabled\":true,\"protocol\":\"NAL2300\","
                + "\"addrType\":\"ipaddress\",\"ipAddress\":\"10.0.0.1\",\"port\":7200,\"centerAccount\":\"0001\",\"retryTime\":3}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024681");
        ArcConfigActivity arc = Robolectric.buildActivity(ArcConfigActivity.class).setup().get();
        // Polls at most 300 times, 50 ms apart, so about 15 seconds, draining the main looper each
        // round so posted callbacks run; it stops as soon as the view exists.
        for (int i = 0; i < 300 && arc.findViewById(R.id.et_retry_count) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EditText retries = arc.findViewById(R.id.et_retry_count);
        // A second poll waits until the field shows the seeded "3", so a late bind cannot
        // overwrite the typed text.
        for (int i = 0; i < 300 && !"3".contentEquals(retries.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Cleared first so the result holds only what the key listener inserts.
        retries.setText("");
        for (int key : new int[] {KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_O}) {
            // Key-downs go through the field's own key listener, so the listener set on the field
            // decides which characters are inserted.
            retries.getKeyListener().onKeyDown(retries, retries.getText(), key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }

        // "5" means the digit was inserted and the letter O was dropped.
        assertEquals("5", retries.getText().toString());
    }
}
