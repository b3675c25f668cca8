/*
 * Checks that saving a user from the add-user screen sends the hub a user whose name and password
 * are encrypted. setUp gives the hub an operator capability and makes the auth id, as a hub user's
 * sign-in would. The test waits for the capability, fills in the name and the two password fields,
 * submits, and polls until the screen is finishing. It then reads what the hub holds at the users
 * path, decrypts the fields with an iteration count of 100, and checks the operate type.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil;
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
import org.robolectric.shadows.ShadowToast;

/** A user added on the first-generation hub's add-user screen is saved at the hub, its name and password encrypted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddUserSaveTest {
    private CloudServer cloud;
    /**
     * Kept as a field so the test can read what the hub holds after the save.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24681358", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/Security/UserPermission/operatorCap", "{\"remotePermission\":{\"upgrade\":true}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681358");
        // the hub user's verification generated the session's auth id before this screen
        AxiomAuthUtil.generateUuid();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void anAddedUserIsSavedAtTheHub() throws Exception {
        AddUserActivity adding = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        // Up to 300 polls, 50 ms apart, about 15 s, until the screen's capability load for this
        // serial is stored.
        for (int i = 0; i < 300 && CapabilityManager.getInstance().getUserRemotePermissionCap("Q24681358") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) adding.findViewById(R.id.et_username)).setText("cleaner");
        ((EditText) adding.findViewById(R.id.et_password)).setText("abc123");
        ((EditText) adding.findViewById(R.id.et_confirm_password)).setText("abc123");

        adding.findViewById(R.id.submit_btn).performClick();
        // The screen finishing after submit is taken as the sign that the save went through. It
        // gets the same 15 s limit.
        for (int i = 0; i < 300 && !adding.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(adding.isFinishing());
        // The success toast is the latest one shown.
        assertEquals(adding.getString(R.string.kAddSucceed), ShadowToast.getTextOfLatestToast());
        String stored = hub.isapi.get("/ISAPI/Security/users");
        // The saved user is read back as a JSON object with userName, password and
        // userOperateType.
        JsonObject user = JsonParser.parseString(stored).getAsJsonObject();
        assertEquals("cleaner", AxiomAuthUtil.decrypt(user.get("userName").getAsString(), 100));
        assertEquals("abc123", AxiomAuthUtil.decrypt(user.get("password").getAsString(), 100));
        // Operate type 1 for an added user. ChangeKeypadPwdActivityTest expects 2 for an edit.
        assertEquals(1, user.get("userOperateType").getAsInt());
    }
}
