/*
 * Opens the main screen with switch_to_fragment set to 1 to show the LAN device list, on a store
 * prepared by LocalDeviceManagerTest.onWifi. One test long-presses a device, confirms the dialog,
 * and checks both the store and the list. Another recreates the screen and checks that back still
 * finishes it. The last lays the window out and checks that the back button is shown with a
 * drawable and a width.
 */
package com.elvoro.iVMS.ui.control.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The LAN device list (Settings' QR code page opens it): a long press deletes a device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LocalDeviceListFragmentTest {

    @Test
    public void aLongPressedDeviceIsDeletedFromTheStoreAndTheList() throws Exception {
        LocalDeviceManagerTest.onWifi();
        LocalDeviceManager.getInstance().addDevice(LocalDeviceManagerTest.device("Shop", "10.0.0.21", 2));
        LocalDeviceManager.getInstance().addDevice(LocalDeviceManagerTest.device("Home", "10.0.0.22", 1));
        // as LoginAppControl.openQrCodePage opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .putExtra("switch_to_fragment", 1);
        RootActivity activity = Robolectric.buildActivity(RootActivity.class, intent).setup().get();
        // Lets the work posted during setup run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The list is taken as the first child of content_layout.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(R.id.content_layout)).getChildAt(0);
        assertEquals(2, list.getCount());
        // Finds Shop's row from the item's text rather than from the order in which the devices
        // were added.
        int shop = list.getItemAtPosition(0).toString().startsWith("Shop") ? 0 : 1;
        // The same position indexes the store's list, so this relies on the list showing devices
        // in the store's order.
        long shopId = LocalDeviceManager.getInstance().getDevices().get(shop).getId();

        // Calls the listener directly with no view; position and id are both Shop's position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, shop, shop);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is the one the long press opened, and its positive button confirms the
        // delete.
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        // Runs what the confirmation posted, so the store and the list are updated before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(LocalDeviceManager.getInstance().getDevice(shopId));
        LocalDeviceManagerTest.restart();
        assertEquals(1, LocalDeviceManager.getInstance().getDeviceCount());
        assertEquals("Home", LocalDeviceManager.getInstance().getDevices().get(0).getName());
        // The same ListView instance now holds one item.
        assertEquals(1, list.getCount());
        // An item's text is the name, two spaces, then the address.
        assertEquals("Home  10.0.0.22", list.getItemAtPosition(0).toString());
    }

    @Test
    public void backClosesTheListAfterTheScreenIsRecreated() throws Exception {
        LocalDeviceManagerTest.onWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .putExtra("switch_to_fragment", 1);
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // a rotation rebuilds the page
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        RootActivity activity = controller.get();

        // Back is sent to the rebuilt activity, not the one from setup.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePagesBackButtonShowsItsArt() throws Exception {
        LocalDeviceManagerTest.onWifi();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .putExtra("switch_to_fragment", 1);
        RootActivity activity = Robolectric.buildActivity(RootActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a layout pass every view's width stays 0, so the width check below needs this.
        OnScreen.layOut(activity.getWindow().getDecorView());
        ImageView back = activity.findViewById(R.id.base_left_button);
        assertTrue(back.isShown() && back.getDrawable() != null && back.getWidth() > 0);
    }
}
