/*
 * Each test builds its own stub cloud with a counting device in group g1. Unlike the connect
 * test's helper, it stores no network documents on the device, so the connect screen shows the
 * prompt for address and port. askForPort opens that dialog and returns its port field. One test
 * sends key presses through the field's key listener; the other replaces valid text with an
 * over-long number and checks that the earlier text comes back.
 */
package com.hikvision.hikconnect.flow.control.connect.view;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.flow.control.R;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A counting device whose LAN address is unknown asks for its address and port; the port, parsed as a number, takes no letters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FlowDevicePortInputTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void thePortFieldTakesNoLetters() throws Exception {
        EditText port = askForPort();
        port.setText("");
        // The keys go straight to the field's key listener, the digit 8 and then the letter O;
        // only the digit may land.
        for (int key : new int[] {KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_O}) {
            port.getKeyListener().onKeyDown(port, port.getText(), key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }

        assertEquals("8", port.getText().toString());
    }

    @Test
    public void aPastedPortTooLongForANumberIsUndone() throws Exception {
        EditText port = askForPort();
        port.setText("8000");
        // Eleven digits, more than 2147483647, the largest int, so the field restores "8000".
        port.setText("99999999999");

        assertEquals("8000", port.getText().toString());
    }

    /** Opens the address and port dialog of a counting device whose LAN address is unknown. */
    private EditText askForPort() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "DS-2CD6825G020260101AAWR000000019", "ABCDEF", 1);
        CloudState.FlowGroup shop = new CloudState.FlowGroup("g1", "Shop floor");
        shop.threshold = 40;
        shop.devices.put("DS-2CD6825G020260101AAWR000000019", new String[] {"admin", "count123"});
        ann.flowGroups.add(shop);
        FlowDeviceConnectActivity connect = FlowDeviceConnectActivityTest.openGroup();
        RecyclerView devices = ((PullToRefreshRecyclerView) connect.findViewById(R.id.deviceListRv)).getRefreshableView();
        View ask = null;
        // Up to 300 layout passes, each sleeping 50 ms, about 15 s, until the first row shows its
        // prompt to enter address and port.
        for (int i = 0; i < 300 && ask == null; i++) {
            FlowDeviceConnectActivityTest.layOut(devices);
            View shown = devices.getChildCount() == 0 ? null : devices.getChildAt(0).findViewById(R.id.inputParamTv);
            ask = shown != null && shown.getVisibility() == View.VISIBLE ? shown : null;
        }

        ask.performClick();
        // The port field belongs to the dialog the prompt opened, so it is found through the
        // latest dialog, not the activity.
        return ShadowDialog.getLatestDialog().findViewById(R.id.portEt);
    }
}
