/*
 * Walks the register-mode flow from the hub settings page through the type and receiver pickers,
 * building each page from the intent the previous one recorded. The hub is seeded only with
 * register-mode capabilities, which give two device types and the receiver addresses each type may
 * use. Entering register mode is checked by the body the page writes to the register-mode path.
 * Leaving is checked by a later write with mode exit, after the confirmation dialog is accepted.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomSettingActivity;
import com.hikvision.hikconnect.alarmhost.common.AlarmDeviceSelectActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
/**
 * A first-generation hub's register mode, from its settings: the device types the hub offers for it are listed, a
 * type and then one of its receivers is picked, and the hub is put into register mode at that receiver and taken out
 * of it on leaving.
 */
public class RegisterModeActivityTest {
    private static final String RM = "/ISAPI/SecurityCP/Configuration/registerMode";
    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q55668899", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        // The type options fill the picker's two rows; row 1 is wirelessOutput, whose only
        // receiver address is 3, so exactly one receiver row is expected.
        hub.isapi.put(RM + "/capabilities", "{\"RegisterModeCap\":{\"exDevType\":{\"@opt\":[\"detetor\",\"wirelessOutput\"]},"
                + "\"detetorRecvAddress\":{\"@opt\":[1,2]},\"wirelessOutputRecvAddress\":{\"@opt\":[3]}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q55668899");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theHubEntersRegisterModeForThePickedTypeAndReceiver() throws Exception {
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        settings.findViewById(R.id.ly_register_mode).performClick();
        AlarmDeviceSelectActivity select = Robolectric.buildActivity(AlarmDeviceSelectActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = select.findViewById(R.id.list_view);
        // Waits for the asynchronous load to list both types from the capability.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        Intent toRecv = shadowOf(select).getNextStartedActivity();
        WirelessRecvListActivity recv = Robolectric.buildActivity(WirelessRecvListActivity.class, toRecv).setup().get();
        layOut(recv.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, recv.findViewById(R.id.title_bar).getTop());
        RecyclerView rows = recv.findViewById(R.id.rv_wireless_recv);
        // Polls until the RecyclerView has laid out its single receiver row.
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        Intent toRm = shadowOf(recv).getNextStartedActivity();
        RegisterModeActivity rm = Robolectric.buildActivity(RegisterModeActivity.class, toRm).setup().get();
        // Opening the register-mode page writes the enter request to the hub; containsKey guards
        // the polls made before any write.
        waitFor(() -> hub.isapi.containsKey(RM) && hub.isapi.get(RM).contains("\"mode\":\"enter\""));
        // The body fragment ties the enter request to the picked type and to receiver address 3.
        assertTrue(hub.isapi.get(RM).contains("\"exDevType\":\"wirelessOutput\",\"mode\":\"enter\",\"wirelessRecvAddress\":3"));
        // Leaving asks for confirmation; accepting the dialog sends the exit request, and then the
        // page finishes.
        rm.onBackPressed();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> hub.isapi.get(RM).contains("\"mode\":\"exit\""));
        waitFor(rm::isFinishing);
    }
}
