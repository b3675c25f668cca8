/*
 * Sets up a hub with supportExt set and two cloud users: id 1 with operate type 1 and id 2 with
 * operate type 3. It then opens the hub's settings page, clicks delete and confirms. The test
 * waits until the stub reports no owner for the hub, then checks that the users list now holds
 * only user 1. The hub and the users path are kept in fields so the assertion can read the stub's
 * state after the app has acted.
 */
package com.hikvision.hikconnect.axiom2.setting;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.devicemgr.DeviceManager;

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

/**
 * Deleting an online hub of the light-weight protocol from its settings page first removes the
 * hub's users the app added (operate type 3), then the hub from the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2SettingDeleteTest {
    private static final String USERS = "/ISAPI/Security/CloudUserManage/users";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q13572468", "ABCDEF", 1);
        hub.supportExt = "{\"451\":\"1\"}";
        // Only user 2 has operate type 3, so it is the user expected to be removed; user 1 must
        // remain.
        hub.isapi.put(USERS, "{\"List\":[{\"CloudUserManage\":{\"id\":1,\"userName\":\"Keypad\",\"userOperateType\":1}},"
                + "{\"CloudUserManage\":{\"id\":2,\"userName\":\"ann\",\"userOperateType\":3}}]}");
        DeviceManager.getDevice("Q13572468").remote();
        Axiom2DataManager.getInstance().setSerialNo("Q13572468");
        // as the hub's main page leaves it for a hub of this protocol
        Axiom2DataManager.getInstance().setHostOnline(true);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void deletingTheHubRemovesItsAppUsersAndTheHub() throws Exception {
        Axiom2SettingActivity setting = Robolectric.buildActivity(Axiom2SettingActivity.class).setup().get();
        View delete = setting.findViewById(R.id.deleteDeviceTv);
        // The delete button becomes visible only once the page has loaded, so a click before this
        // wait would hit a hidden view.
        waitFor(() -> delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A null owner means the stub has removed the hub from the account.
        waitFor(() -> hub.getOwner() == null);
        // The exact JSON expected afterwards: the list with user 2 dropped and user 1 unchanged.
        assertEquals("{\"List\":[{\"CloudUserManage\":{\"id\":1,\"userName\":\"Keypad\",\"userOperateType\":1}}]}",
                hub.isapi.get(USERS));
    }
}
