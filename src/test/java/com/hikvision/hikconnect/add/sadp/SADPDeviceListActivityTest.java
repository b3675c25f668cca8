/*
 * Drives the LAN device list and the device info page through one address change in Robolectric. A
 * device is registered in the shared Sadp instance, and the list activity is polled until it shows
 * that device. The test clicks the first row, builds the info activity from the intent that click
 * started, switches it to edit mode, types a new address, saves, and confirms with the admin
 * password in a dialog. The checks read the new address from the same Sadp.Device object the test
 * registered, then look at the toast and the now disabled field. tearDown removes the device from
 * the shared instance.
 */
package com.hikvision.hikconnect.add.sadp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshListView;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.sadp.Sadp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A device found on the LAN, opened from the list of online devices, is given a new IP address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SADPDeviceListActivityTest {
    /**
     * One serial serves three jobs: registering the device, checking that row 0 shows it, and
     * removing it in tearDown.
     */
    private static final String SERIAL = "DS-2CD2043G0-I20260101AAWR000000041";

    @After
    public void tearDown() {
        // This runs even when the test fails, so the registered device cannot turn up in a later
        // test's list.
        Sadp.getInstance().removeDevice(SERIAL);
    }

    /**
     * Sleeps 50 ms so background work can post its results, then runs everything queued on the
     * paused main looper. Callers repeat this in a capped loop.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFoundDeviceIsGivenANewAddress() throws Exception {
        LocalDeviceManagerTest.onWifi();
        // Gateway and password are set on the returned Device object, and the assertions after
        // saving read this same object.
        Sadp.Device lan = Sadp.getInstance().addDevice(SERIAL, "aa:bb:cc:dd:ee:41", "192.0.2.41", 8000);
        lan.ipv4Gateway = "192.0.2.1";
        lan.password = "Abcdef123";

        SADPDeviceListActivity list = Robolectric.buildActivity(SADPDeviceListActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.sadp_device_listview)).getRefreshableView();
        // Polls at most 200 times, about 10 s, and stops once deviceList has an entry. If the list
        // stays empty, get(0) below throws IndexOutOfBoundsException instead of failing an
        // assertion.
        for (int i = 0; i < 200 && list.deviceList.isEmpty(); i++) {
            idle();
        }
        assertEquals(SERIAL, list.deviceList.get(0).getSerialNo());
        // The item click needs no row view; the list's listener gets position 0, and Robolectric
        // records the intent instead of starting the activity.
        rows.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertNotNull(open);
        // The info page is built from the recorded intent, so it receives the same extras the list
        // put in.
        SADPDeviceInfoActivity page = Robolectric.buildActivity(SADPDeviceInfoActivity.class, open).setup().get();
        EditText ip = page.findViewById(R.id.sadp_deviceedit_ipaddress_editview);
        assertEquals("192.0.2.41", ip.getText().toString());

        // edit (DHCP is off), type the address, save, give the admin password
        page.rightButton.performClick();
        ip.setText("192.0.2.77");
        // This is the second click on the same button; the first switched to edit mode. Swapping
        // the order would save before the field is editable.
        page.rightButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = dialog.findViewById(R.id.dialog_content);
        // The dialog layout is searched recursively because the test does not depend on how deeply
        // the password field sits inside dialog_content.
        EditText password = findEdit(content);
        password.setText("Abcdef123");
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        // saved: the page goes back to view mode
        for (int i = 0; i < 300 && ip.isEnabled(); i++) {
            idle();
        }

        assertEquals("192.0.2.77", lan.ipv4Address);
        assertEquals(page.getString(R.string.kModifySucc), ShadowToast.getTextOfLatestToast());
        // the page shows the device's new address
        assertFalse(ip.isEnabled());
        assertEquals("192.0.2.77", ip.getText().toString());
    }

    /**
     * Depth-first search in child order that returns the first EditText it meets, or null if the
     * group holds none.
     */
    private static EditText findEdit(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) return (EditText) child;
            if (child instanceof ViewGroup) {
                EditText e = findEdit((ViewGroup) child);
                if (e != null) return e;
            }
        }
        return null;
    }
}
