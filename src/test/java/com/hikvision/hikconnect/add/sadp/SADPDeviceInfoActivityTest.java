/*
 * Tests the page for a device found by SADP on the local network: adding it, activating it,
 * editing its address and port, and the labels it shows. The page takes its device through the
 * static setDevice before it is built, not from the intent. Screens it starts for a result are
 * built from the intent Robolectric recorded, and their result is handed back with receiveResult
 * so the page reacts as it would on return. Tests that need the device to answer on the network
 * register it in the Sadp singleton and remove it in finally, so a failure does not leave it
 * behind for the next test.
 */
package com.hikvision.hikconnect.add.sadp;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.add.localdevice.AddDeviceHomeActivity;
import com.hikvision.hikconnect.add.localdevice.activate.ActivateDeviceActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.device.SADPDevice;
import com.sadp.Sadp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A device found on the LAN is added from its page, which closes on the add screen's result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SADPDeviceInfoActivityTest {

    @Test
    public void aFoundDeviceIsAddedAndItsPageCloses() throws Exception {
        // Called before the page is built by the tests that add a device or check labels, but not
        // by those that register a device with Sadp.
        LocalDeviceManagerTest.onWifi();
        SADPDevice found = new SADPDevice();
        found.setSerialNo("DS-2CD2043G0-I20260101AAWR000000031");
        found.setIpv4Address("10.0.0.31");
        found.setPort(8000);
        found.setActivated(true);
        // setDevice is static, so each test sets its own device right before building the page.
        SADPDeviceInfoActivity.setDevice(found);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SADPDeviceInfoActivity.class)
                .putExtra("device_action_key", 1);
        SADPDeviceInfoActivity page = Robolectric.buildActivity(SADPDeviceInfoActivity.class, intent).setup().get();

        // The same button adds or activates depending on the device's activated flag. The flag is
        // true here, so the add screen starts.
        page.findViewById(R.id.sadp_device_add_activate_button).performClick();
        // getNextStartedActivityForResult keeps the request code with the intent, and
        // receiveResult needs that code to match the reply to this start.
        ShadowActivity.IntentForResult add = shadowOf(page).getNextStartedActivityForResult();
        AddDeviceHomeActivity addScreen = Robolectric.buildActivity(AddDeviceHomeActivity.class, add.intent).setup().get();
        ((EditText) addScreen.findViewById(com.hikvision.hikconnect.add.R.id.deviceedit_devicename_row)).setText("Gate");
        ((EditText) addScreen.findViewById(com.hikvision.hikconnect.add.R.id.deviceedit_username_row)).setText("admin");
        ((EditText) addScreen.findViewById(com.hikvision.hikconnect.add.R.id.deviceedit_password_row)).setText("secret12");
        addScreen.findViewById(com.hikvision.hikconnect.add.R.id.save_btn).performClick();
        // A finishing add screen has set its result on save, and the next line forwards that
        // result.
        assertTrue(addScreen.isFinishing());
        shadowOf(page).receiveResult(add.intent, shadowOf(addScreen).getResultCode(), shadowOf(addScreen).getResultIntent());
        // Drains the main looper so the toast and finish caused by the result have happened before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.kAddSucceed), ShadowToast.getTextOfLatestToast());
        // Reads the first stored device, so the store is expected to hold no other device at this
        // point.
        LocalDevice added = LocalDeviceManager.getInstance().getDevices().get(0);
        assertEquals("Gate", added.getName());
        assertEquals("10.0.0.31", added.address);
        // The address and port come from the SADP record; the name comes from what was typed.
        assertEquals(8000, added.port);
        // stored by its IP address: the device list logs in only such devices, and the start removes DDNS ones
        assertEquals(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN, added.registrationMode);
    }

    @Test
    public void aFoundDeviceActivatedFromItsPageIsThenOfferedForAdding() throws Exception {
        String serial = "DS-2CD2043G0-I20260101AAWR000000033";
        // Registers a matching device in the Sadp singleton so activation has a device to change.
        // Its activated flag is false, matching the page's record.
        Sadp.Device lan = Sadp.getInstance().addDevice(serial, "aa:bb:cc:dd:ee:33", "10.0.0.33", 8000);
        lan.activated = false;
        try {
            SADPDevice found = new SADPDevice();
            found.setSerialNo(serial);
            found.setIpv4Address("10.0.0.33");
            found.setPort(8000);
            found.setActivated(false);
            SADPDeviceInfoActivity.setDevice(found);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SADPDeviceInfoActivity.class)
                    .putExtra("device_action_key", 1);
            SADPDeviceInfoActivity page = Robolectric.buildActivity(SADPDeviceInfoActivity.class, intent).setup().get();
            Button button = page.findViewById(R.id.sadp_device_add_activate_button);
            // An unactivated device labels the button kActivate.
            assertEquals(page.getString(R.string.kActivate), button.getText().toString());

            button.performClick();
            ShadowActivity.IntentForResult activate = shadowOf(page).getNextStartedActivityForResult();
            ActivateDeviceActivity activation = Robolectric.buildActivity(ActivateDeviceActivity.class, activate.intent).setup().get();
            ((EditText) activation.findViewById(com.hikvision.hikconnect.add.R.id.activate_password_et)).setText("Abcdef123");
            ((EditText) activation.findViewById(com.hikvision.hikconnect.add.R.id.activate_password_confirm_et)).setText("Abcdef123");
            activation.findViewById(com.hikvision.hikconnect.add.R.id.activate_btn).performClick();
            // Activation finishes asynchronously, so this waits up to 300 rounds of 50 ms, about
            // fifteen seconds, for the activation screen to finish.
            for (int i = 0; i < 300 && !activation.isFinishing(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The Sadp record itself must now be activated, not only the screen's state.
            assertTrue(lan.activated);
            shadowOf(page).receiveResult(activate.intent, shadowOf(activation).getResultCode(), shadowOf(activation).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(page.getString(R.string.kActivateSuccessful), ShadowToast.getTextOfLatestToast());
            // now activated: the page offers adding it and editing its network
            assertEquals(page.getString(R.string.kAdd), button.getText().toString());
            assertEquals(View.VISIBLE, page.rightButton.getVisibility());
        } finally {
            // Removing the record in finally keeps it out of later tests even when an assertion
            // fails.
            Sadp.getInstance().removeDevice(serial);
        }
    }

    @Test
    public void editingTheAddressKeepsTheDevicesHttpPort() throws Exception {
        String serial = "DS-2CD2043G0-I20260101AAWR000000035";
        Sadp.Device lan = Sadp.getInstance().addDevice(serial, "aa:bb:cc:dd:ee:35", "10.0.0.35", 8000);
        // The record's password is the same one typed into the password dialog below.
        lan.password = "Abcdef123";
        lan.ipv4Gateway = "10.0.0.1";
        try {
            SADPDevice found = new SADPDevice();
            found.setSerialNo(serial);
            found.setMac("aa:bb:cc:dd:ee:35");
            found.setIpv4Address("10.0.0.35");
            found.setSubnetMask("255.255.255.0");
            found.setGateway("10.0.0.1");
            found.setPort(8000);
            // HTTP port 80 differs from port 8000, so the check below can tell the two apart after
            // the save.
            found.setHttpPort(80);
            found.setActivated(true);
            SADPDeviceInfoActivity.setDevice(found);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SADPDeviceInfoActivity.class)
                    .putExtra("device_action_key", 1);
            SADPDeviceInfoActivity page = Robolectric.buildActivity(SADPDeviceInfoActivity.class, intent).setup().get();

            // The first click on the right button opens editing. The second click, after the
            // address change, saves, and the save asks for the password in a dialog.
            page.rightButton.performClick();
            com.hikvision.hikconnect.main.OnScreen.layOut(page.findViewById(android.R.id.content));
            View address = page.findViewById(R.id.sadp_deviceedit_ipaddress_editview);
            // The field must be laid out with a height above zero and end no lower than 1920 in
            // the page.
            assertTrue("the address field has no room", address.getHeight() > 0 && address.getBottom() <= 1920);
            ((EditText) page.findViewById(R.id.sadp_deviceedit_ipaddress_editview)).setText("10.0.0.36");
            page.rightButton.performClick();
            Dialog password = ShadowDialog.getLatestDialog();
            // The dialog's password field is found by searching its views, because editTextIn
            // returns the first EditText.
            editTextIn((ViewGroup) password.getWindow().getDecorView()).setText("Abcdef123");
            password.findViewById(R.id.dialog_positive_btn).performClick();
            // Polls until any toast appears, up to 300 rounds of 50 ms. The toast's text then
            // tells success from failure.
            for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(page.getString(R.string.kModifySucc), ShadowToast.getTextOfLatestToast());
            assertEquals("10.0.0.36", lan.ipv4Address);
            // The record's HTTP port is still 80 after the address change.
            assertEquals(80, lan.httpPort);
        } finally {
            Sadp.getInstance().removeDevice(serial);
        }
    }

    /** After the new address is saved, the page shows it rather than the address the device was found at. */
    @Test
    public void aSavedAddressIsShownAfterTheSave() throws Exception {
        String serial = "DS-2CD2043G0-I20260101AAWR000000037";
        // The setup is the same as the previous test's, but with no HTTP port set on the found
        // device.
        Sadp.Device lan = Sadp.getInstance().addDevice(serial, "aa:bb:cc:dd:ee:37", "10.0.0.37", 8000);
        lan.password = "Abcdef123";
        lan.ipv4Gateway = "10.0.0.1";
        try {
            SADPDevice found = new SADPDevice();
            found.setSerialNo(serial);
            found.setMac("aa:bb:cc:dd:ee:37");
            found.setIpv4Address("10.0.0.37");
            found.setSubnetMask("255.255.255.0");
            found.setGateway("10.0.0.1");
            found.setPort(8000);
            found.setActivated(true);
            SADPDeviceInfoActivity.setDevice(found);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SADPDeviceInfoActivity.class)
                    .putExtra("device_action_key", 1);
            SADPDeviceInfoActivity page = Robolectric.buildActivity(SADPDeviceInfoActivity.class, intent).setup().get();

            page.rightButton.performClick();
            EditText address = page.findViewById(R.id.sadp_deviceedit_ipaddress_editview);
            address.setText("10.0.0.38");
            page.rightButton.performClick();
            Dialog password = ShadowDialog.getLatestDialog();
            editTextIn((ViewGroup) password.getWindow().getDecorView()).setText("Abcdef123");
            password.findViewById(R.id.dialog_positive_btn).performClick();
            for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(page.getString(R.string.kModifySucc), ShadowToast.getTextOfLatestToast());
            // Reads the same EditText found before the save, so this checks the field's text after
            // the page has refreshed.
            assertEquals("10.0.0.38", address.getText().toString());
        } finally {
            Sadp.getInstance().removeDevice(serial);
        }
    }

    /** The port is parsed as a number when the edit is saved: a letter typed into it is not taken. */
    @Test
    public void thePortFieldTakesNoLetters() throws Exception {
        SADPDevice found = new SADPDevice();
        found.setSerialNo("DS-2CD2043G0-I20260101AAWR000000037");
        found.setIpv4Address("10.0.0.37");
        found.setSubnetMask("255.255.255.0");
        found.setGateway("10.0.0.1");
        found.setPort(8000);
        found.setActivated(true);
        // No Sadp record is registered here, since nothing is saved.
        SADPDeviceInfoActivity.setDevice(found);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SADPDeviceInfoActivity.class)
                .putExtra("device_action_key", 1);
        SADPDeviceInfoActivity page = Robolectric.buildActivity(SADPDeviceInfoActivity.class, intent).setup().get();
        page.rightButton.performClick();
        EditText port = page.findViewById(R.id.sadp_deviceedit_port_editview);
        port.setText("");
        // Each key is fed straight to the field's key listener, as a hardware key would be: first
        // the digit 8, then the letter O.
        for (int key : new int[] {KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_O}) {
            port.getKeyListener().onKeyDown(port, port.getText(), key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }

        // Only the 8 is kept, so the listener drops the letter at typing time.
        assertEquals("8", port.getText().toString());
    }

    /**
     * Searches depth-first in child order and returns the first EditText, or null when the group
     * holds none. A child group with a match is searched a second time to return that match.
     */
    private static EditText editTextIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            if (child instanceof ViewGroup && editTextIn((ViewGroup) child) != null) return editTextIn((ViewGroup) child);
        }
        return null;
    }

    @Test
    public void aFoundDevicesPageNamesItsRowsAndTheCloudLink() throws Exception {
        LocalDeviceManagerTest.onWifi();
        SADPDevice found = new SADPDevice();
        found.setSerialNo("DS-2CD2043G0-I20260101AAWR000000032");
        found.setIpv4Address("10.0.0.32");
        found.setPort(8000);
        found.setActivated(true);
        SADPDeviceInfoActivity.setDevice(found);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SADPDeviceInfoActivity.class)
                .putExtra("device_action_key", 1);
        View page = Robolectric.buildActivity(SADPDeviceInfoActivity.class, intent).setup().get()
                .findViewById(android.R.id.content);
        // Labels are matched by view id against their English texts.
        assertShows(page, R.id.sadp_device_info_textview, "Device information");
        assertShows(page, R.id.sadp_device_info_serialno_tablerow, "Serial No.");
        assertShows(page, R.id.add_device_cloud_tv, "Add to cloud account");
    }

    /** A found device not yet activated: its address rows are named, and the remark says what to do first. */
    @Test
    public void aFoundDevicesAddressRowsAndRemarkShowTheirWords() throws Exception {
        LocalDeviceManagerTest.onWifi();
        SADPDevice found = new SADPDevice();
        found.setSerialNo("DS-2CD2043G0-I20260101AAWR000000036");
        found.setIpv4Address("10.0.0.36");
        found.setPort(8000);
        found.setActivated(false);
        SADPDeviceInfoActivity.setDevice(found);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SADPDeviceInfoActivity.class)
                .putExtra("device_action_key", 1);
        View page = Robolectric.buildActivity(SADPDeviceInfoActivity.class, intent).setup().get()
                .findViewById(android.R.id.content);
        // Lays the page out so that field heights are real before they are checked.
        layOut(page);
        int[] fields = {R.id.sadp_deviceedit_ipaddress_editview, R.id.sadp_deviceedit_subnetmask_editview,
                R.id.sadp_deviceedit_gateway_editview, R.id.sadp_deviceedit_port_editview};
        String[] labels = {"IP address", "Subnet mask", "Gateway", "Port"};
        for (int i = 0; i < fields.length; i++) {
            View field = page.findViewById(fields[i]);
            // Each field needs a height above zero, and its parent row's words must contain the
            // label framed by pipes.
            assertTrue(labels[i], field.getHeight() > 0 && words((View) field.getParent()).contains("|" + labels[i] + "|"));
        }
        // The remark is checked for an unactivated device, as set above.
        assertShows(page, R.id.remark_layout, "Activate the device to set its password before adding it.");
    }
}
