/*
 * Checks the flow threshold dialog on the mobile network page. It accepts typed digits but not
 * letters. It also keeps its value when an 11-digit number is set into it. Before each test the
 * static hub transports in ISAPIFactory are reset to null. Each test then starts a local cloud,
 * seeds the capabilities and configuration, and builds the page. It polls until the page's private
 * capability and configuration fields are both set, then clicks the threshold row and works on the
 * dialog's edit field.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.mobilenet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.lang.reflect.Field;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The hub's mobile network page parses the flow threshold typed into its dialog as a number: a letter is not taken. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DialNetThresholdInputTest {
    private static final String DIAL = "/ISAPI/System/Network/WirelessDial/Interfaces/1/dial";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // the hub transports are built once a JVM: built anew for this test's stand-in
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            // The transports are static fields named "isApiV2" and "isApiV3"; if either name
            // changes, getDeclaredField throws and every test here fails in setUp.
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theThresholdFieldTakesNoLetters() throws Exception {
        cloud = CloudServer.start();
        CloudState.Device hub = cloud.state.addDevice(SignedInAccount.ann(cloud), "Q68024683", "ABCDEF", 1);
        // These capabilities give the threshold range with "@min" and "@max" keys, 0 to 1000.
        hub.isapi.put(DIAL + "/capabilities", "{\"flow\":{\"threshold\":{\"@min\":0,\"@max\":1000}}}");
        // Data limit on with a threshold of "100", the value the dialog should open with.
        hub.isapi.put(DIAL, "{\"enabled\":true,\"flow\":{\"limitEnabled\":true,\"threshold\":\"100\"}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024683");
        DialNetSettingActivity dial = Robolectric.buildActivity(DialNetSettingActivity.class).setup().get();
        Field cap = DialNetSettingActivity.class.getDeclaredField("mDialCap"); // both answers are in
        Field config = DialNetSettingActivity.class.getDeclaredField("mDialConfig");
        cap.setAccessible(true);
        config.setAccessible(true);
        // Polls up to 300 times, 50 ms apart, draining the main looper, until both private fields
        // are non-null; the dialog is opened only after that.
        for (int i = 0; i < 300 && (cap.get(dial) == null || config.get(dial) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        dial.findViewById(R.id.thresholdLl).performClick();
        // The threshold dialog is the latest one shown, and its edit field is looked up inside it.
        EditText threshold = ShadowDialog.getLatestDialog().findViewById(R.id.content_edt);
        // The dialog opens prefilled with the hub's threshold of 100.
        assertEquals("100", threshold.getText().toString());
        threshold.setText("");
        for (int key : new int[] {KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_O}) {
            // Key-downs for 5 and O go through the field's key listener, which decides what is
            // inserted.
            threshold.getKeyListener().onKeyDown(threshold, threshold.getText(), key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }

        // Only the digit remains.
        assertEquals("5", threshold.getText().toString());
    }

    @Test
    public void aPastedNumberTooLongForTheThresholdIsNotTaken() throws Exception {
        cloud = CloudServer.start();
        CloudState.Device hub = cloud.state.addDevice(SignedInAccount.ann(cloud), "Q68024683", "ABCDEF", 1);
        hub.isapi.put(DIAL + "/capabilities", "{\"flow\":{\"threshold\":{\"@min\":0,\"@max\":1000}}}");
        hub.isapi.put(DIAL, "{\"enabled\":true,\"flow\":{\"limitEnabled\":true,\"threshold\":\"100\"}}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024683");
        DialNetSettingActivity dial = Robolectric.buildActivity(DialNetSettingActivity.class).setup().get();
        Field cap = DialNetSettingActivity.class.getDeclaredField("mDialCap");
        Field config = DialNetSettingActivity.class.getDeclaredField("mDialConfig");
        cap.setAccessible(true);
        config.setAccessible(true);
        // The same wait as the first test, for both the capability and the configuration fields.
        for (int i = 0; i < 300 && (cap.get(dial) == null || config.get(dial) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        dial.findViewById(R.id.thresholdLl).performClick();
        EditText threshold = ShadowDialog.getLatestDialog().findViewById(R.id.content_edt);
        // setText passes through the field's input filters, so an 11-digit value can be refused as
        // a whole.
        threshold.setText("12345678901");

        // The field still shows the 100 it opened with, so the long value was not taken.
        assertEquals("100", threshold.getText().toString());
    }
}
