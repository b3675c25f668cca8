/*
 * Checks that the signed-in hub user's keypad password, changed from the user's settings, is saved
 * at the hub. setUp makes the auth id, names the user "owner", and stores a security capability
 * whose key iteration count is 100 and whose keypad password length runs from 4 to 6. It also
 * caches a user list with one Operator, "owner", with id 1. The test opens UserSettingActivity for
 * that user, follows the keypad row into ChangeKeypadPwdActivity, types a new password and presses
 * back. It then passes the result to the settings screen and polls until the hub holds that user's
 * record.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import org.robolectric.shadows.ShadowActivity;

/** The logged-in hub user's keypad password, changed from the user's settings, is saved at the hub. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ChangeKeypadPwdActivityTest {
    private CloudServer cloud;
    /**
     * Kept as a field so the test can read the user record that the save leaves on the hub.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24681359", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/Security/UserPermission/operatorCap", "{\"remotePermission\":{\"upgrade\":true}}");
        AxiomHubDataManager hubData = AxiomHubDataManager.getInstance();
        hubData.setDeviceSerial("Q24681359");
        // the hub user "owner" verified and the hub's security capability and users were read
        AxiomAuthUtil.generateUuid();
        hubData.setUserName("owner");
        // Set straight into CapabilityManager and the cached user list, so the screens find them
        // without reading the hub.
        SecurityCapResp cap = new SecurityCapResp();
        cap.setKeyIterateNum(100);
        cap.setKeypadPassword(new SecurityCapResp.LengthRange());
        // The keypad password must have 4 to 6 characters, and the "4321" used below is at the
        // lower limit.
        cap.getKeypadPassword().setMin(4);
        cap.getKeypadPassword().setMax(6);
        CapabilityManager.getInstance().setSecurityCap("Q24681359", cap);
        UserInfo owner = new UserInfo();
        owner.setId(1);
        // Encrypted with the same count of 100 that the capability gives.
        owner.setUserName(AxiomAuthUtil.encrypt("owner", 100));
        owner.setUserLevel("Operator");
        UserList users = new UserList();
        users.UserList = new ArrayList<>();
        users.UserList.add(owner);
        hubData.setUserList("Q24681359", users);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aChangedKeypadPasswordIsSavedAtTheHub() throws Exception {
        UserManageInfo info = new UserManageInfo();
        info.setUserId(1);
        info.setUsername("owner");
        info.setUserLevel("Operator");
        // The extra under "user_key" carries the user whose settings open. Its id 1 matches the
        // cached user and the hub path that the test polls.
        Intent open = new Intent().putExtra("user_key", info);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, open).setup().get();
        settings.findViewById(R.id.ly_keypad_pwd).performClick();
        // Clicking the keypad row should start ChangeKeypadPwdActivity for a result, and its
        // intent is built into that screen next.
        ShadowActivity.IntentForResult asked = shadowOf(settings).getNextStartedActivityForResult();
        ChangeKeypadPwdActivity keypad = Robolectric.buildActivity(ChangeKeypadPwdActivity.class, asked.intent).setup().get();
        layOut(keypad.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, keypad.findViewById(R.id.title_bar).getTop());

        ((EditText) keypad.findViewById(R.id.et_password)).setText("4321");
        // Pressing back should finish the keypad screen with RESULT_OK and the new password.
        keypad.onBackPressed();
        // The save at the hub starts once the settings screen gets this result.
        shadowOf(settings).receiveResult(asked.intent, shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());
        // Up to 300 polls, 50 ms apart, about 15 s, until the hub holds a record for user 1.
        for (int i = 0; i < 300 && hub.isapi.get("/ISAPI/Security/users/1") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(keypad).getResultCode());
        JsonObject user = JsonParser.parseString(hub.isapi.get("/ISAPI/Security/users/1")).getAsJsonObject();
        assertEquals("4321", AxiomAuthUtil.decrypt(user.get("keypadPassword").getAsString(), 100));
        // Operate type 2 for an edit of an existing user. AddUserSaveTest expects 1 for an added
        // one.
        assertEquals(2, user.get("userOperateType").getAsInt());
    }
}
