/*
 * Drives the keypad password screen along the path a user takes to reach it. setUp starts a
 * CloudServer with a signed-in account and one hub. It then fills the shared AxiomHubDataManager
 * and CapabilityManager singletons with the hub's serial, the logged-in user name, a keypad
 * password length range and a one-user list. The test opens the user's settings page, clicks the
 * keypad password row and builds the activity that the click asked for. It then checks the
 * password field's transformation before and after one click on the eye checkbox.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.model.UserManageInfo;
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

/** The keypad password page, opened from the hub user's settings: its eye. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ChangeKeypadPwdEyeTest {
    /**
     * Started fresh in setUp and closed in tearDown, so no test sees another's server state.
     */
    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24681359", "ABCDEF", 1);
        // Canned JSON the hub answers for the operator capability path, granting the upgrade
        // remote permission.
        hub.isapi.put("/ISAPI/Security/UserPermission/operatorCap", "{\"remotePermission\":{\"upgrade\":true}}");
        AxiomHubDataManager hubData = AxiomHubDataManager.getInstance();
        hubData.setDeviceSerial("Q24681359");
        // the hub user "owner" verified and the hub's security capability and users were read
        AxiomAuthUtil.generateUuid();
        hubData.setUserName("owner");
        SecurityCapResp cap = new SecurityCapResp();
        // The same 100 is passed to AxiomAuthUtil.encrypt for the owner's name below, so the
        // stored name matches the value this capability reports.
        cap.setKeyIterateNum(100);
        cap.setKeypadPassword(new SecurityCapResp.LengthRange());
        // Bounds of 4 and 6 for the keypad password; the capability is stored under the same
        // serial the hub data was given.
        cap.getKeypadPassword().setMin(4);
        cap.getKeypadPassword().setMax(6);
        CapabilityManager.getInstance().setSecurityCap("Q24681359", cap);
        UserInfo owner = new UserInfo();
        owner.setId(1);
        // The list holds the name in its encrypted form, as the hub would send it, not the plain
        // "owner".
        owner.setUserName(AxiomAuthUtil.encrypt("owner", 100));
        owner.setUserLevel("Operator");
        UserList users = new UserList();
        users.UserList = new ArrayList<>();
        users.UserList.add(owner);
        // Stored under the hub's serial, so the settings page can find the owner in the list
        // without asking the hub.
        hubData.setUserList("Q24681359", users);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** The keypad password starts hidden, and the first tap on its eye shows it. */
    @Test
    public void theEyesFirstTapShowsTheKeypadPassword() throws Exception {
        UserManageInfo info = new UserManageInfo();
        info.setUserId(1);
        info.setUsername("owner");
        info.setUserLevel("Operator");
        // The user_key extra carries the user whose settings are shown; setup() runs the activity
        // through create, start and resume before the first lookup.
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, new Intent().putExtra("user_key", info)).setup().get();
        settings.findViewById(R.id.ly_keypad_pwd).performClick();
        // Robolectric only records started activities, so the intent asked for by the keypad row
        // is replayed into a new ChangeKeypadPwdActivity by hand.
        Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
        ChangeKeypadPwdActivity keypad = Robolectric.buildActivity(ChangeKeypadPwdActivity.class, asked).setup().get();
        EditText password = keypad.findViewById(R.id.et_password);
        // Before any tap the field masks its text.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // pwd_status_cb is the eye checkbox; one click toggles it once.
        keypad.findViewById(R.id.pwd_status_cb).performClick();

        // HideReturnsTransformationMethod shows the typed characters in plain text, so this proves
        // the first tap reveals the password.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }
}
