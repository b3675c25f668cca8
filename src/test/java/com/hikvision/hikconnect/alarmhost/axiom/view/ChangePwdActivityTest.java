/*
 * Drives the hub password change screen under Robolectric against a local CloudServer, then checks
 * the result both at the hub and on screen. setUp registers one hub for the signed-in account. It
 * fills the AxiomHubDataManager and CapabilityManager singletons with the serial, the user
 * "owner", its current password, a key iteration count of 100 and a one-entry user list. The test
 * types the old, new and confirmed passwords, pressing the same title-bar button after each. It
 * then waits for the screen to finish and reads the password the hub stored.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo;
import com.hikvision.hikconnect.axiom2.http.bean.UserList;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp;
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The logged-in hub user's password, changed on its screen, is saved at the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ChangePwdActivityTest {
    /**
     * Started fresh in each setUp and closed in tearDown, so no test sees another test's hub
     * state.
     */
    private CloudServer cloud;
    /**
     * The hub device whose isapi map the test reads the saved user from.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24681357", "ABCDEF", 1);
        AxiomHubDataManager hubData = AxiomHubDataManager.getInstance();
        hubData.setDeviceSerial("Q24681357");
        // the hub user "owner" verified with "old12345" and the hub's security capability and users were read
        AxiomAuthUtil.generateUuid();
        hubData.setUserName("owner");
        hubData.setPassword("old12345");
        SecurityCapResp cap = new SecurityCapResp();
        // The same 100 is used below both to encrypt the listed user name and to decrypt the
        // password the hub stored.
        cap.setKeyIterateNum(100);
        CapabilityManager.getInstance().setSecurityCap("Q24681357", cap);
        UserInfo owner = new UserInfo();
        // Id 1 is the user whose entry is later read at /ISAPI/Security/users/1.
        owner.setId(1);
        owner.setUserName(AxiomAuthUtil.encrypt("owner", 100));
        UserList users = new UserList();
        users.UserList = new ArrayList<>();
        users.UserList.add(owner);
        hubData.setUserList("Q24681357", users);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aChangedPasswordIsSavedAtTheHub() throws Exception {
        ChangePwdActivity changing = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        layOut(changing.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, changing.findViewById(R.id.title_bar).getTop());
        ViewGroup right = changing.findViewById(R.id.title_right_layout);
        ((EditText) changing.findViewById(R.id.input_old_pwd_et)).setText("old12345");
        // The first child of the right title layout is the button that moves the screen on; it is
        // pressed once after each of the three fields, in the order old, new, confirm.
        right.getChildAt(0).performClick();
        ((EditText) changing.findViewById(R.id.input_new_pwd_et)).setText("new12345");
        right.getChildAt(0).performClick();
        ((EditText) changing.findViewById(R.id.confirm_new_pwd_et)).setText("new12345");
        right.getChildAt(0).performClick();
        // Polls up to 300 times with 50 ms sleeps, about 15 seconds, idling the main looper each
        // round so posted work runs. It stops as soon as the activity is finishing, and the
        // assertions below report a timeout.
        for (int i = 0; i < 300 && !changing.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        JsonObject user = JsonParser.parseString(hub.isapi.get("/ISAPI/Security/users/1")).getAsJsonObject();
        // The stored password is encrypted, so it is decrypted with the iteration count 100 from
        // setUp before it is compared with the typed "new12345".
        assertEquals("new12345", AxiomAuthUtil.decrypt(user.get("password").getAsString(), 100));
        assertTrue(changing.isFinishing());
        assertEquals(changing.getString(R.string.account_modify_update_success), ShadowToast.getTextOfLatestToast());
        // After success the screen starts user verification, so the next started intent must name
        // UserVerifyActivity.
        Intent verify = shadowOf(changing).getNextStartedActivity();
        assertEquals(UserVerifyActivity.class.getName(), verify.getComponent().getClassName());
    }
}
