/*
 * Checks the mobile network parameter page with no local cloud. A capability with an MTU maximum
 * of 1500 is placed straight into CapabilityManager under the hub's serial number, and the
 * parameters, a password and a PIN, arrive in the launch intent. After layout, the title's right
 * button starts editing and the dialog's positive button confirms. Key-downs for 1 and O are then
 * sent to the MTU field, which must keep only "1". The password and PIN fields must both use a
 * password transformation.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.mobilenet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.http.bean.RangeResp;
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap;
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.axiom2.util.CapabilityManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The hub's mobile network parameters: the MTU, read as a number, takes no letters; the dial password and PIN start hidden. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DialNetParameterInputTest {
    @Test
    public void theMtuTakesNoLettersAndThePasswordsStartHidden() {
        // This serial number is the key used in setWirelessDialCap below, which ties the
        // capability to the current hub.
        Axiom2DataManager.getInstance().setSerialNo("Q68024683");
        WirelessDialCap cap = new WirelessDialCap();
        // Only the MTU maximum is set on the range.
        cap.mTU = new RangeResp();
        cap.mTU.setMax(1500);
        CapabilityManager.getInstance().setWirelessDialCap("Q68024683", cap);
        WirelessDialResp dial = new WirelessDialResp();
        dial.setPassword("dialpass");
        dial.setPinCode("1234");
        // The parameters travel in the intent extra under this key, as the page is built with
        // them.
        DialNetParameterActivity page = Robolectric.buildActivity(DialNetParameterActivity.class,
                new Intent().putExtra("com.hikvision.hikconnect.EXTRA_DIAL_PARAM", dial)).setup().get();
        // Laying out the content gives views real positions; the title bar's top of 0 checks that
        // it sits at the top of the content.
        OnScreen.layOut(page.findViewById(android.R.id.content));
        assertEquals(0, page.findViewById(R.id.title_bar).getTop());
        ViewGroup right = page.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        // The first child of the title's right layout is the button that starts editing, and the
        // dialog confirmed next lets the fields take input.
        right.getChildAt(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper runs the confirmation's effects before any key is sent.
        shadowOf(Looper.getMainLooper()).idle();
        EditText mtu = page.findViewById(R.id.mtuEdt);
        mtu.setText("");
        for (int key : new int[] {KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_O}) {
            // Keys go through the MTU field's key listener, which decides what is inserted.
            mtu.getKeyListener().onKeyDown(mtu, mtu.getText(), key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }

        // Only the digit remains; the letter O was not taken.
        assertEquals("1", mtu.getText().toString());
        // Both secret fields hold values from the intent yet must start masked by a
        // PasswordTransformationMethod.
        assertTrue(((EditText) page.findViewById(R.id.dialPwdEdt)).getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(((EditText) page.findViewById(R.id.pinCodeEdt)).getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
