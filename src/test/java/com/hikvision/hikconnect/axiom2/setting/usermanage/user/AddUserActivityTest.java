/*
 * Opens the add-user screen for a hub whose user capability caps names at 8 characters, and checks
 * that a longer typed name is cut to that length. setUp signs in "ann" both on the cloud server
 * and in AccountManager. It puts the user capability, an operator permission capability and one
 * area on the hub, then marks the hub's serial and online state in Axiom2DataManager. The test
 * waits for the keypad password hint before typing, so the hub's limit is in force when the name
 * is set.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.sdk.main.AccountManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The add-user screen cuts a user name to the length the hub's capability gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddUserActivityTest {
    private static final String USERS = "/ISAPI/Security/CloudUserManage/users";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // Stores a login and the user name "ann" in AccountManager, next to the cloud account made
        // on the line above.
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        AccountManager.INSTANCE.getOrCreateUserInfo().setUsername("ann");
        CloudState.Device hub = cloud.state.addDevice(ann, "Q13572468", "ABCDEF", 1);
        // A userName @max of 8 is the limit the test checks; both passwords take 4 to 6
        // characters.
        hub.isapi.put(USERS + "/capabilities", "{\"CloudUserManage\":{\"userName\":{\"@min\":1,\"@max\":8},"
                + "\"keypadPassword\":{\"@min\":4,\"@max\":6},\"duressPassword\":{\"@min\":4,\"@max\":6}}}");
        hub.isapi.put("/ISAPI/Security/UserPermission/operatorCap",
                "{\"remotePermission\":{\"subSysOrZoneArm\":true},\"localPermissionCap\":{\"subSysOrZoneArm\":true,\"subSysOrZoneDisarm\":true}}");
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q13572468");
        // Marks the hub online in Axiom2DataManager before the screen is built.
        Axiom2DataManager.getInstance().setHostOnline(true);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aUserNameLongerThanTheHubTakesIsCutToItsLength() throws Exception {
        AddUserActivity adding = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        OnScreen.layOut(adding.findViewById(android.R.id.content));
        assertEquals(0, adding.findViewById(R.id.title_bar).getTop());
        // Waiting on the hint makes sure the typed name is checked against the hub's limit and not
        // against a limit in force before the capability was read.
        waitFor(() -> ((EditText) adding.findViewById(R.id.et_keypad_pwd)).getHint() != null);
        EditText name = adding.findViewById(R.id.et_username);

        // "Alexandria" is 10 characters; with a maximum of 8 the field keeps only the first 8,
        // "Alexandr".
        name.setText("Alexandria");

        assertEquals("Alexandr", name.getText().toString());
    }
}
