/*
 * Checks two things on the add-user screen: typed names longer than 32 characters are cut to 32,
 * and the keypad password's eye switches it from hidden to shown. setUp gives the hub an operator
 * capability and points AxiomHubDataManager at the serial. The first test waits until
 * CapabilityManager holds the user remote permission capability for this serial before it types.
 * The second test works on the freshly set-up screen right away.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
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

/** The first-generation hub's add-user screen cuts a user name wider than 32 to 32. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddUserActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681357", "ABCDEF", 1);
        // The operator capability that the screen reads. The tests poll CapabilityManager until
        // its result is stored.
        hub.isapi.put("/ISAPI/Security/UserPermission/operatorCap", "{\"remotePermission\":{\"upgrade\":true}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681357");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aUserNameWiderThan32IsCut() throws Exception {
        AddUserActivity adding = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        layOut(adding.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, adding.findViewById(R.id.title_bar).getTop());
        // Up to 300 polls, 50 ms apart, about 15 s. A non-null capability for this serial means
        // the screen's load has finished, so later changes to the form are not overwritten.
        for (int i = 0; i < 300 && CapabilityManager.getInstance().getUserRemotePermissionCap("Q24681357") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        EditText name = adding.findViewById(R.id.et_username);

        // The typed name has 39 characters.
        name.setText("Front-door-keypad-user-for-the-cleaners");

        // Only the first 32 characters remain: "Front-door-keypad-user-for-the-c".
        assertEquals("Front-door-keypad-user-for-the-c", name.getText().toString());
    }

    /** The new user's keypad password starts hidden, and the first tap on its eye shows it. */
    @Test
    public void theEyesFirstTapShowsTheKeypadPassword() throws Exception {
        AddUserActivity adding = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        EditText password = adding.findViewById(R.id.et_keypad_password);
        // The keypad password starts masked by a PasswordTransformationMethod.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        adding.findViewById(R.id.pwd_status_cb).performClick();

        // After one click the field uses HideReturnsTransformationMethod, which shows the
        // characters.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }
}
